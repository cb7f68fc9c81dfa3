/*
 * Root formatting block for the HTML layer of a Blade file, spanning the data element's whole text
 * range with a fresh alignment and no wrap. The children built by the XML template block are
 * regrouped around section directives.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.psi.PsiElement;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.xml.template.formatter.TemplateXmlBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;

class BladeHtmlFileBlock extends TemplateXmlBlock {

  BladeHtmlFileBlock(BladeFormattingModelBuilder builder,
                     PsiElement dataElement,
                     XmlFormattingPolicy xmlFormattingPolicy,
                     Indent indent) {
    super(builder, dataElement.getNode(), null, Alignment.createAlignment(), xmlFormattingPolicy, indent, dataElement.getTextRange());
  }

  @Override
  protected List<Block> buildChildren() {
    List<Block> blocks = super.buildChildren();
    return BladeSectionFormatHandler.patchBlocksWithSections(blocks);
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    List<Block> subBlocks = getSubBlocks();
    // A child entered after the last existing block, when that block is a directive structure,
    // takes its attributes from that structure as if it were appended at the structure's end.
    if (!subBlocks.isEmpty() && newChildIndex >= subBlocks.size()) {
      Block lastBlock = subBlocks.get(subBlocks.size() - 1);
      if (lastBlock instanceof BladeDirectiveStructureBlock) {
        return lastBlock.getChildAttributes(lastBlock.getSubBlocks().size());
      }
    }

    return super.getChildAttributes(newChildIndex);
  }
}
