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

import java.util.ArrayList;
import java.util.List;

/** A markup block: one block for each non-blank child node. */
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

  @Override
  protected List<Block> buildChildren() {
    List<Block> result = new ArrayList<>();
    for (ASTNode child : markupChildren(myNode)) {
      result.add(new XmlBlock(child, null, null, myXmlFormattingPolicy, Indent.getNoneIndent(), null));
    }
    return result;
  }

  /** The child nodes that get blocks: blank ones (whitespace) get none. */
  protected static List<ASTNode> markupChildren(ASTNode node) {
    List<ASTNode> result = new ArrayList<>();
    for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (!child.getText().trim().isEmpty()) result.add(child);
    }
    return result;
  }

  @Override
  public Spacing getSpacing(Block child1, Block child2) { return null; }

  @Override
  public boolean isLeaf() { return myNode.getFirstChildNode() == null; }
}
