// Plain stand-in for the host IDE's API.
package com.intellij.extapi.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;

/** PSI of a composite node: everything comes from the node. */
public class ASTWrapperPsiElement extends UserDataHolderBase implements PsiElement {
  private final ASTNode myNode;

  public ASTWrapperPsiElement(ASTNode node) { myNode = node; }

  @Override
  public ASTNode getNode() { return myNode; }

  @Override
  public String toString() { return getClass().getSimpleName() + "(" + myNode.getElementType() + ")"; }
}
