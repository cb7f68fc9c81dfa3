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

/** Blocks of the non-blank children of a markup node, merged by the builder with the template blocks. */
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
    for (ASTNode c = myNode.getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (!c.getText().isBlank()) markup.add(new TemplateXmlBlock(myBuilder, c, null, null, myXmlFormattingPolicy, Indent.getNoneIndent(), null));
    }
    try {
      return myBuilder.mergeWithTemplateBlocks(markup, myXmlFormattingPolicy.getSettings(), myXmlFormattingPolicy, Indent.getNoneIndent());
    }
    catch (FragmentedTemplateException e) {
      return Collections.emptyList();
    }
  }
}
