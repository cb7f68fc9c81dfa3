// Plain stand-in for the host IDE's API.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.openapi.util.TextRange;
import com.intellij.xml.template.formatter.IndentInheritingBlock;

import java.util.List;

/** A group of sibling blocks with no node of its own; blocks that inherit an indent take the child indent. */
public class SyntheticBlock implements Block {
  private final List<Block> mySubBlocks;
  private final Indent myIndent;
  private final Indent myChildIndent;

  public SyntheticBlock(List<Block> subBlocks, Block parent, Indent indent, XmlFormattingPolicy policy, Indent childIndent) {
    mySubBlocks = subBlocks;
    myIndent = indent;
    myChildIndent = childIndent;
    for (Block b : subBlocks) {
      if (b instanceof IndentInheritingBlock) ((IndentInheritingBlock)b).setIndent(childIndent);
    }
  }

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
  public Indent getIndent() { return myIndent; }

  @Override
  public Alignment getAlignment() { return null; }

  @Override
  public Spacing getSpacing(Block child1, Block child2) { return null; }

  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) { return new ChildAttributes(myChildIndent, null); }

  @Override
  public boolean isIncomplete() { return false; }

  @Override
  public boolean isLeaf() { return false; }
}
