/*
 * Wraps the blocks between a section's opening and closing directives into one composite block.
 * Its indent starts as the normal indent and is replaced by whatever indent is passed in through
 * setIndent. New children get no indent and no alignment.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.xml.template.formatter.CompositeTemplateBlock;
import com.intellij.xml.template.formatter.IndentInheritingBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BladeSectionContentBlock extends CompositeTemplateBlock implements IndentInheritingBlock {
  /**
   * Null after setIndent(null), in which case getIndent falls back to the superclass.
   */
  private Indent myInheritedIndent = Indent.getNormalIndent();

  /**
   * Null or empty content adds nothing, so an empty section gets no empty wrapper.
   */
  public static void flushToBladeSectionContentBlock(@Nullable List<Block> sectionContents, @NotNull List<? super Block> listToAddTo) {
    if (sectionContents != null && !sectionContents.isEmpty()) {
      listToAddTo.add(new BladeSectionContentBlock(sectionContents));
    }
  }

  private BladeSectionContentBlock(List<Block> subBlocks) {
    super(subBlocks);
  }

  @Override
  public void setIndent(Indent indent) {
    myInheritedIndent = indent;
  }

  @Override
  public Indent getIndent() {
    return myInheritedIndent != null ? myInheritedIndent : super.getIndent();
  }

  @NotNull
  @Override
  public ChildAttributes getChildAttributes(int newChildIndex) {
    // Children typed into a section body are not indented further than the body itself.
    return new ChildAttributes(Indent.getNoneIndent(), null);
  }
}
