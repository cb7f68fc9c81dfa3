// Plain stand-in for the host IDE's API.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public class FoldingDescriptor {
  public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];
  private final ASTNode element;
  private final TextRange range;

  public FoldingDescriptor(ASTNode node, TextRange range) {
    if (range.getLength() <= 0) throw new IllegalArgumentException("Invalid folding range " + range);
    this.element = node;
    this.range = range;
  }

  public FoldingDescriptor(PsiElement element, TextRange range) { this(element.getNode(), range); }

  public ASTNode getElement() { return element; }

  public TextRange getRange() { return range; }
}
