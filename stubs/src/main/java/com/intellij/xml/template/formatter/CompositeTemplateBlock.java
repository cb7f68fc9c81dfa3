// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.openapi.util.TextRange;

import java.util.List;

/** A group of sibling blocks, from its first block to its last. */
public class CompositeTemplateBlock implements Block {
  private final List<Block> mySubBlocks;

  public CompositeTemplateBlock(List<Block> subBlocks) { mySubBlocks = subBlocks; }

  @Override
  public TextRange getTextRange() {
    return new TextRange(mySubBlocks.get(0).getTextRange().getStartOffset(), mySubBlocks.get(mySubBlocks.size() - 1).getTextRange().getEndOffset());
  }

  @Override
  public List<Block> getSubBlocks() { return mySubBlocks; }

  @Override
  public Indent getIndent() { return Indent.getNoneIndent(); }

  @Override
  public Spacing getSpacing(Block child1, Block child2) { return null; }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) { return new ChildAttributes(Indent.getNoneIndent(), null); }

  @Override
  public boolean isLeaf() { return false; }
}
