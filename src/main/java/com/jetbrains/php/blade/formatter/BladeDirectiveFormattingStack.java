/*
 * Regroups a flat list of formatting blocks into nested BladeDirectiveStructureBlocks that follow
 * Blade directive structure. patchBlocksWithStructureDirectives feeds each block to a fresh stack
 * in order, then flushes it. A directive that opens a structure pushes a BlockData, continuation
 * directives extend the top entry's chain, and a closing directive pops it. The popped entry is
 * then wrapped and handed back as content to the enclosing level, or to the top-level list when
 * none is left. Structures still open at the end are wrapped without a closing block.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;
import com.jetbrains.php.blade.parser.BladeDirectiveStructureData;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladePsiDirective;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class BladeDirectiveFormattingStack {
  /**
   * Open structures, innermost on top; content always goes to the top entry.
   */
  private final Stack<BlockData> myDataStack = new Stack<BlockData>();
  /**
   * Blocks outside any open structure, in input order.
   */
  private final List<Block> myResultingBlocks = new ArrayList<Block>();

  static List<Block> patchBlocksWithStructureDirectives(List<? extends Block> contents) {
    final BladeDirectiveFormattingStack stack = new BladeDirectiveFormattingStack();
    for (Block content : contents) {
      stack.addBlock(content);
    }
    return stack.flushBlocks();
  }

  private void addBlock(Block block) {
    // Only directive leaf blocks with a first child node can open, continue or close a structure;
    // any other block becomes plain content.
    if (block instanceof BladeLeafBlock && BladeElementTypes.DIRECTIVE == ((BladeLeafBlock)block).getNode().getElementType()) {
      final ASTNode childNode = ((BladeLeafBlock)block).getNode().getFirstChildNode();
      if (childNode != null) {
        IElementType type = childNode.getElementType();
        if (addTypedBlock(type, childNode.getPsi(), block)) {
          return;
        }
      }
    }
    addContentBlock(block);
  }

  /**
   * Package-visible so BladeDirectiveStructureBlock can hand a finished wrapper back into the
   * current level.
   */
  void addContentBlock(Block block) {
    if (myDataStack.isEmpty()) {
      myResultingBlocks.add(block);
    }
    else {
      myDataStack.peek().addContentBlock(block);
    }
  }

  /**
   * The order is: close the top entry, else continue its chain, else open a new level. Only the
   * top entry is checked for closing and continuing. Returning false makes the caller treat the
   * directive as ordinary content.
   */
  private boolean addTypedBlock(IElementType elementType, @NotNull PsiElement element, Block block) {
    if (!myDataStack.isEmpty()) {
      final BlockData blockData = myDataStack.peek();
      if (blockData.isClosed(elementType)) {
        myDataStack.pop();
        BladeDirectiveStructureBlock.flushToBladeDirectiveStructureBlockToContent(blockData.flushResult(block), this);
        return true;
      }
      else if (blockData.tryToContinue(elementType, block)) {
        return true;
      }
    }
    final PsiElement parent = element.getParent();
    // A new level opens for a continuation type or for a directive that must be closed.
    if (parent instanceof BladePsiDirective &&
        (BladeDirectiveStructureData.isContinued(elementType) || BladeDirectiveStructureData.isToBeClosed(elementType, (BladePsiDirective) parent))) {
      myDataStack.push(new BlockData(elementType, block));
      return true;
    }
    return false;
  }

  private List<Block> flushBlocks() {
    // Top-level blocks are copied first, so wrappers for unclosed structures land after them.
    // Unclosed levels are popped innermost first; each one is wrapped into its parent's content,
    // and the outermost is appended to the result.
    final List<Block> result = new ArrayList<Block>(myResultingBlocks);
    while (!myDataStack.isEmpty()) {
      BlockData data = myDataStack.pop();
      List<Block> blocks = data.flushResult(null);
      if (myDataStack.isEmpty()) {
        BladeDirectiveStructureBlock.flushToBladeDirectiveStructureBlock(blocks, result);
      }
      else {
        BladeDirectiveStructureBlock.flushToBladeDirectiveStructureBlockToContent(blocks, this);
      }
    }
    return result;
  }

  /**
   * One opening directive with its content. A continuation directive becomes myChildData, forming
   * a chain. For an opener A followed by continuation B, content after B goes to B's data, and
   * closing is tested against B's type, not A's.
   */
  private static class BlockData {
    private final IElementType myType;
    private final Block myOpeningBlock;
    private final List<Block> myContentBlocks = new ArrayList<Block>();
    private BlockData myChildData;

    private BlockData(IElementType elementType, Block block) {
      myType = elementType;
      myOpeningBlock = block;
    }

    public boolean tryToContinue(@NotNull IElementType type, Block block) {
      if (myChildData != null) {
        return myChildData.tryToContinue(type, block);
      }
      else {
        boolean continues = BladeDirectiveStructureData.continues(type, myType);
        if (continues) {
          myChildData = new BlockData(type, block);
        }
        return continues;
      }
    }

    public void addContentBlock(Block block) {
      if (myChildData != null) {
        myChildData.addContentBlock(block);
      }
      else {
        myContentBlocks.add(block);
      }
    }

    public boolean isClosed(IElementType type) {
      if (myChildData != null) {
        return myChildData.isClosed(type);
      }
      else {
        return BladeDirectiveStructureData.closes(type, myType);
      }
    }

    /**
     * Flattens the chain into opening block, wrapped content, then each continuation's own part.
     * The closing block is appended once, after the last link.
     */
    public List<Block> flushResult(@Nullable Block closingBlock) {
      List<Block> result = new ArrayList<Block>();
      result.add(myOpeningBlock);
      BladeSectionContentBlock.flushToBladeSectionContentBlock(myContentBlocks, result);
      if (myChildData != null) {
        result.addAll(myChildData.flushResult(closingBlock));
      }
      // the closing block is absent for directives that were never closed
      else if (closingBlock != null) {
        result.add(closingBlock);
      }
      return result;
    }
  }
}
