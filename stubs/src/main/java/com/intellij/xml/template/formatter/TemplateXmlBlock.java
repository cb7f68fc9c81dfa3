// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A markup block of a template file: markup blocks for the data tree's children, merged by the builder
 * with blocks of the template nodes that stand where outer elements are.
 */
public class TemplateXmlBlock extends XmlBlock {
  private final AbstractXmlTemplateFormattingModelBuilder myBuilder;

  public TemplateXmlBlock(AbstractXmlTemplateFormattingModelBuilder builder, ASTNode node, Wrap wrap, Alignment alignment,
                          XmlFormattingPolicy policy, Indent indent, TextRange textRange) {
    super(node, wrap, alignment, policy, indent, textRange);
    myBuilder = builder;
  }

  @Override
  protected List<Block> buildChildren() {
    List<Block> markup = new ArrayList<>();
    for (ASTNode child : markupChildren(myNode)) {
      markup.add(new TemplateXmlBlock(myBuilder, child, null, null, myXmlFormattingPolicy, Indent.getNoneIndent(), null));
    }
    try {
      return myBuilder.mergeWithTemplateBlocks(markup, myXmlFormattingPolicy.getSettings(), myXmlFormattingPolicy, Indent.getNoneIndent());
    }
    catch (FragmentedTemplateException e) {
      // the node is then formatted as one piece
      return Collections.emptyList();
    }
  }
}
