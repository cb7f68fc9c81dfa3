/*
 * Regroups a flat list of sibling blocks around section directives in one pass, run entirely from
 * the constructor. Blocks outside any section collect in highLevelBlocks. An opening section
 * directive flushes them to result and starts a SectionBlockDescription, which collects content
 * until a closing directive, another opening directive or the end of the list. Every flushed run
 * first goes through BladeDirectiveFormattingStack. Section content is also wrapped in a
 * BladeSectionContentBlock, and the whole section goes through BladeDirectiveStructureBlock. For
 * example, [@section, a, b, @endsection, c] yields the section group followed by the patched c.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.parser.BladeDirectiveStack;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeSectionFormatHandler {
  private final List<Block> result;
  /**
   * While a section is open this list stays empty, so flushing a closed section before these
   * blocks keeps document order.
   */
  private List<Block> highLevelBlocks;
  /**
   * The section currently being collected, or null when outside a section, including after an
   * inlined section.
   */
  private SectionBlockDescription currentSection;

  @NotNull
  static List<Block> patchBlocksWithSections(List<Block> blocks) {
    final BladeSectionFormatHandler handler = new BladeSectionFormatHandler(blocks);
    return handler.getResult();
  }

  private BladeSectionFormatHandler(List<Block> blocks) {
    result = new ArrayList<Block>(blocks.size());
    highLevelBlocks = new ArrayList<Block>(blocks.size());

    for (Block block : blocks) {
      handleBlock(block);
    }

    // A section still open at the end of the list is closed without a closing block.
    if (currentSection != null) {
      currentSection.closeAndFlushBlocks(result, null);
    }
    // Remaining outer blocks are added unwrapped.
    flushContentsIfNeeded(result, highLevelBlocks, false);
  }

  private void handleBlock(Block block) {
    // Only leaf blocks for directive nodes are examined, and the directive kind is read from the
    // node's first child token.
    if (block instanceof BladeLeafBlock &&
        BladeElementTypes.DIRECTIVE == ((BladeLeafBlock)block).getNode().getElementType()) {
      final ASTNode node = ((BladeLeafBlock)block).getNode();
      final ASTNode childNode = node.getFirstChildNode();
      if (childNode != null) {
        final IElementType type = childNode.getElementType();
        final boolean openingSection = type == BladeTokenTypes.SECTION_DIRECTIVE;
        final boolean closingSection = !openingSection && BladeTokenSets.CLOSING_SECTION_DIRECTIVES.contains(type);

        if (openingSection) {
          // A new opening directive implicitly closes the previous section without a closing
          // block.
          if (currentSection != null) {
            currentSection.closeAndFlushBlocks(result, null);
          }
          final PsiElement psiElement = node.getPsi();
          // An inlined section, as BladeDirectiveStack decides, has no body to collect, so its
          // directive stays among the outer blocks and no section starts.
          if (psiElement instanceof BladePsiDirective &&
              BladeDirectiveStack.isInlinedSection((BladePsiDirective)psiElement)) {
            currentSection = null;
            // pass as outer
            highLevelBlocks.add(block);
          }
          else {
            currentSection = new SectionBlockDescription(block);
          }

          // The outer blocks gathered so far, including an inlined directive just added, are
          // flushed before a fresh list starts for the blocks that follow.
          flushContentsIfNeeded(result, highLevelBlocks, false);
          highLevelBlocks = new ArrayList<Block>();
          return;
        }
        else if (closingSection) {
          // A closing directive with no open section is kept as an ordinary outer block.
          if (currentSection != null) {
            currentSection.closeAndFlushBlocks(result, block);
          }
          else {
            // pass as outer
            highLevelBlocks.add(block);
          }
          currentSection = null;
          return;
        }
      }
    }

    // Every other block goes either to the open section's content or to the outer list.
    if (currentSection != null) {
      currentSection.addContentBlock(block);
    }
    else {
      highLevelBlocks.add(block);
    }
  }

  public List<Block> getResult() {
    return result;
  }

  /**
   * The wrap flag is true only for section bodies, which get a BladeSectionContentBlock around the
   * patched content.
   */
  private static void flushContentsIfNeeded(List<Block> result, List<Block> sectionContents, boolean wrapWithSectionContent) {
    if (sectionContents != null && !sectionContents.isEmpty()) {
      List<Block> patchedContent = BladeDirectiveFormattingStack.patchBlocksWithStructureDirectives(sectionContents);
      if (wrapWithSectionContent) {
        BladeSectionContentBlock.flushToBladeSectionContentBlock(patchedContent, result);
      }
      else {
        result.addAll(patchedContent);
      }
    }
  }

  /**
   * Holds the opening directive and, once the section is closed, its wrapped content and optional
   * closing directive, all in order.
   */
  private static class SectionBlockDescription {
    private final List<Block> resultingBlocks = new ArrayList<Block>();
    private final List<Block> currentSectionContents = new ArrayList<Block>();

    private SectionBlockDescription(Block openingBlock) {
      resultingBlocks.add(openingBlock);
    }

    private void addContentBlock(Block block) {
      assert !resultingBlocks.isEmpty();
      currentSectionContents.add(block);
    }

    private void closeAndFlushBlocks(List<Block> result, @Nullable final Block closingBlock) {
      // The content is flushed first so that it sits between the opening and the closing
      // directive.
      flushContentsIfNeeded(resultingBlocks, currentSectionContents, true);
      if (closingBlock != null) {
        resultingBlocks.add(closingBlock);
      }
      BladeDirectiveStructureBlock.flushToBladeDirectiveStructureBlock(resultingBlocks, result);
    }
  }
}
