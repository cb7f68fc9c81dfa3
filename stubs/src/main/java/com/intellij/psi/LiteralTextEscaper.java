// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

/** Maps between a host's text and the text injected from it. */
public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(T host) {
    myHost = host;
  }

  public abstract boolean decode(TextRange rangeInsideHost, StringBuilder outChars);

  public abstract int getOffsetInHost(int offsetInDecoded, TextRange rangeInsideHost);

  public abstract boolean isOneLine();
}
