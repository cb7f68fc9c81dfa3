// Plain stand-in for the host IDE's API.
package com.intellij.psi.formatter.xml;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.Collections;
import java.util.List;

public class XmlBlock extends AbstractBlock {
  protected final XmlFormattingPolicy myXmlFormattingPolicy;
  private final Indent myIndent;
  private final TextRange myTextRange;

  public XmlBlock(ASTNode node, Wrap wrap, Alignment alignment, XmlFormattingPolicy policy, Indent indent, TextRange textRange) {
    super(node, wrap, alignment);
    myXmlFormattingPolicy = policy;
    myIndent = indent;
    myTextRange = textRange;
  }

  @Override
  public TextRange getTextRange() { return myTextRange != null ? myTextRange : super.getTextRange(); }

  @Override
  public Indent getIndent() { return myIndent; }

  /**
   * This stub gives no sub-blocks, whereas the IDE's XmlBlock builds blocks for the node's
   * children.
   */
  @Override
  protected List<Block> buildChildren() { return Collections.emptyList(); }

  /**
   * The IDE's XmlBlock computes spacing through its formatting policy, while this stub always
   * gives null.
   */
  @Override
  public Spacing getSpacing(Block child1, Block child2) { return null; }

  @Override
  public boolean isLeaf() { return myNode.getFirstChildNode() == null; }
}
