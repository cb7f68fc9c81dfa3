package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.TokenType;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.jetbrains.php.blade.parser.BladeElementTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Block of an @php ... @endphp block: the directives stay at the block's indent and the PHP
 * content between them is indented.
 */
class BladePhpDirectiveStructureBlock extends AbstractBlock {
  private final Indent myIndent;

  BladePhpDirectiveStructureBlock(@NotNull ASTNode node, Indent indent) {
    super(node, null, null);
    myIndent = indent;
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Override
  protected List<Block> buildChildren() {
    List<Block> result = new ArrayList<>();
    for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      if (child.getElementType() == TokenType.WHITE_SPACE || child.getTextLength() == 0) {
        continue;
      }
      Indent indent = child.getElementType() == BladeElementTypes.DIRECTIVE ? Indent.getNoneIndent() : Indent.getNormalIndent();
      result.add(new BladeLeafBlock(child, indent));
    }
    return result;
  }

  @Override
  @Nullable
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }
}
