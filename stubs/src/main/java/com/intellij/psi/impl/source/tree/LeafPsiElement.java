// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

public class LeafPsiElement extends LeafElement {
  public LeafPsiElement(IElementType type, CharSequence text) { super(type, text); }
}
