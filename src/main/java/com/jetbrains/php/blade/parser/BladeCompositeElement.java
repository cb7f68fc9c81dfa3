package com.jetbrains.php.blade.parser;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base PSI class of the Blade composite nodes.
 */
public class BladeCompositeElement extends ASTWrapperPsiElement {
  public BladeCompositeElement(@NotNull ASTNode node) {
    super(node);
  }

  @Nullable
  public PsiElement findChildByType(@NotNull IElementType type) {
    ASTNode child = getNode().findChildByType(type);
    return child == null ? null : child.getPsi();
  }

  @NotNull
  @Override
  public PsiReference[] getReferences() {
    return PsiReference.EMPTY_ARRAY;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + getNode().getElementType() + ")";
  }
}
