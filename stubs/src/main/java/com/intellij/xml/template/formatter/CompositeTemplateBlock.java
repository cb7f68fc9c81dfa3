// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.openapi.util.TextRange;

import java.util.List;

/** A group of sibling blocks (no node of its own), covering the range from its first to its last block. */
public class CompositeTemplateBlock implements Block {
  private final List<Block> mySubBlocks;

  public CompositeTemplateBlock(List<Block> subBlocks) { mySubBlocks = subBlocks; }

  @Override
  public TextRange getTextRange() {
    if (mySubBlocks.isEmpty()) return null;
    return new TextRange(mySubBlocks.get(0).getTextRange().getStartOffset(),
                         mySubBlocks.get(mySubBlocks.size() - 1).getTextRange().getEndOffset());
  }

  @Override
  public List<Block> getSubBlocks() { return mySubBlocks; }

  @Override
  public Wrap getWrap() { return null; }

  @Override
  public Indent getIndent() { return Indent.getNoneIndent(); }

  @Override
  public Alignment getAlignment() { return null; }

  @Override
  public Spacing getSpacing(Block child1, Block child2) { return null; }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) { return new ChildAttributes(Indent.getNoneIndent(), null); }

  @Override
  public boolean isIncomplete() { return false; }

  @Override
  public boolean isLeaf() { return false; }

  @Override
  public String toString() { return getClass().getSimpleName() + getTextRange() + mySubBlocks; }
}
