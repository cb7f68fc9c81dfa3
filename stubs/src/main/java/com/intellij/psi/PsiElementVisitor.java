// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public abstract class PsiElementVisitor {
  public void visitElement(PsiElement element) {}
}
