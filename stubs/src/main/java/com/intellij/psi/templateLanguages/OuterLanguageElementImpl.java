// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

public class OuterLanguageElementImpl extends LeafPsiElement implements OuterLanguageElement {
  public OuterLanguageElementImpl(IElementType type, CharSequence text) { super(type, text); }

  @Override
  public String toString() { return "OuterLanguageElement(" + getElementType() + ")"; }
}
