// Plain stand-in for the host IDE's API.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

/**
 * Unlike IntelliJ's, registers no index or registry.
 */
public class IElementType {
  private final String myDebugName;
  private final Language myLanguage;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
  }

  public Language getLanguage() { return myLanguage; }

  @Override
  public String toString() { return myDebugName; }
}
