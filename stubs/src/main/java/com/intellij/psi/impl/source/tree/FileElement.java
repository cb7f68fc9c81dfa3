// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.tree.IElementType;

/** The root of a file's tree; its PSI is the PsiFile. */
public class FileElement extends CompositeElement {
  public FileElement(IElementType type) { super(type); }

  /**
   * Gives null until setPsi is called, unlike the platform's FileElement, whose getPsi returns its
   * PsiFile.
   */
  @Override
  protected com.intellij.psi.PsiElement createPsi() { return null; }
}
