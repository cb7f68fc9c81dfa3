/*
 * Childless formatting block for one template node: it keeps the indent it was created with and
 * returns null spacing for every pair of children.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.formatter.common.AbstractBlock;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeLeafBlock extends AbstractBlock {
  private final Indent myIndent;

  protected BladeLeafBlock(
    @NotNull ASTNode node,
    Indent indent) {
    // No wrap or alignment is set; only the indent is carried.
    super(node, null, null);
    myIndent = indent;
  }

  @Override
  public Indent getIndent() {
    return myIndent;
  }

  @Override
  protected List<Block> buildChildren() {
    return Collections.emptyList();
  }

  @Override
  @Nullable
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return true;
  }

}
