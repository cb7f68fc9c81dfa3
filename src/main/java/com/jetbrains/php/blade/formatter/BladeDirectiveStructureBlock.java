/*
 * A composite formatting block for one directive structure: the opening directive, its wrapped
 * content, any continuations and an optional closing directive. The factories skip null or empty
 * lists, so no empty structure block is created.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.Indent;
import com.intellij.xml.template.formatter.CompositeTemplateBlock;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BladeDirectiveStructureBlock extends CompositeTemplateBlock {

  static void flushToBladeDirectiveStructureBlock(@Nullable List<Block> sectionContents, @NotNull List<? super Block> listToAddTo) {
    if (sectionContents == null || sectionContents.isEmpty()) {
      return;
    }
    listToAddTo.add(new BladeDirectiveStructureBlock(sectionContents));
  }

  static void flushToBladeDirectiveStructureBlockToContent(@Nullable List<Block> sectionContents, @NotNull BladeDirectiveFormattingStack stack) {
    if (sectionContents == null || sectionContents.isEmpty()) {
      return;
    }
    stack.addContentBlock(new BladeDirectiveStructureBlock(sectionContents));
  }

  private BladeDirectiveStructureBlock(List<Block> sectionContents) {
    super(sectionContents);
  }

  @Override
  public Indent getIndent() {
    return Indent.getNoneIndent();
  }

  @Override
  @NotNull
  public ChildAttributes getChildAttributes(int newChildIndex) {
    final List<Block> subBlocks = getSubBlocks();
    // Indents a child appended after the last sub-block normally only while the structure is still
    // open. For an existing position, the first child (the opening directive) gets no indent and
    // the rest get normal indent.
    if (newChildIndex >= subBlocks.size()) { //new item is added
      if (isOpen(subBlocks)) {
        return new ChildAttributes(Indent.getNormalIndent(true), null);
      }
      else {
        return new ChildAttributes(Indent.getNoneIndent(), null);
      }
    }
    else {
      return new ChildAttributes(newChildIndex == 0 ? Indent.getNoneIndent() : Indent.getNormalIndent(true), null);
    }
  }

  private static boolean isOpen(List<Block> blocks) {
    // A structure counts as open when it has fewer than two sub-blocks or its last sub-block is
    // not a BladeLeafBlock. For example, a lone opening directive (size 1) is open.
    return blocks.size() < 2 || !(blocks.get(blocks.size() - 1) instanceof BladeLeafBlock);
  }

  /**
   * An unclosed structure is reported to the formatter as incomplete, using the same test as
   * isOpen.
   */
  public boolean isIncomplete() {
    return isOpen(getSubBlocks());
  }
}
