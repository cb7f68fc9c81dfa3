package com.jetbrains.php.blade.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.Nullable;

public interface BladePsiDirectiveParameter extends PsiElement {
  @Nullable
  IElementType getDirectiveElementType();

  @Nullable
  String getParameterText();
}
