// Plain stand-in for the host IDE's API.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.xml.template.formatter.CompositeTemplateBlock;
import com.intellij.xml.template.formatter.IndentInheritingBlock;

import java.util.List;

/** Sub-blocks that inherit an indent take the child indent. */
public class SyntheticBlock extends CompositeTemplateBlock {
  private final Indent myIndent;

  public SyntheticBlock(List<Block> subBlocks, Block parent, Indent indent, XmlFormattingPolicy policy, Indent childIndent) {
    super(subBlocks);
    myIndent = indent;
    for (Block b : subBlocks) if (b instanceof IndentInheritingBlock) ((IndentInheritingBlock)b).setIndent(childIndent);
  }

  @Override
  public Indent getIndent() { return myIndent; }
}
