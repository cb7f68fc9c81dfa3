// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.visitors;

import com.intellij.psi.PsiElement;

/** Visits an element and then, depth first, its children. */
public abstract class PhpRecursiveElementVisitor extends PhpElementVisitor {
  @Override
  public void visitElement(PsiElement element) { element.acceptChildren(this); }
}
