// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public interface PsiLanguageInjectionHost extends PsiElement {
  boolean isValidHost();

  PsiLanguageInjectionHost updateText(String text);

  LiteralTextEscaper<? extends PsiLanguageInjectionHost> createLiteralTextEscaper();
}
