// Plain stand-in for the host IDE's API.
package com.intellij.psi.formatter.common;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import java.util.List;

public abstract class AbstractBlock implements ASTBlock {
  protected final ASTNode myNode;
  private List<Block> mySubBlocks;

  /**
   * Wrap and alignment are dropped here, whereas the IDE's AbstractBlock keeps them for getWrap
   * and getAlignment.
   */
  protected AbstractBlock(ASTNode node, Wrap wrap, Alignment alignment) { myNode = node; }

  protected abstract List<Block> buildChildren();

  @Override
  public ASTNode getNode() { return myNode; }

  @Override
  public TextRange getTextRange() { return myNode.getTextRange(); }

  @Override
  public List<Block> getSubBlocks() {
    if (mySubBlocks == null) mySubBlocks = buildChildren();
    return mySubBlocks;
  }

  @Override
  public Indent getIndent() { return null; }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) { return new ChildAttributes(Indent.getNoneIndent(), null); }
}
