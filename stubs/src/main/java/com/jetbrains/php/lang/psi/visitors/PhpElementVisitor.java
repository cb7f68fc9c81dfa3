// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.visitors;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.jetbrains.php.lang.psi.elements.Variable;

/**
 * The PHP plugin's visitor has many more visit methods.
 */
public abstract class PhpElementVisitor extends PsiElementVisitor {
  public void visitPhpElement(PsiElement element) { visitElement(element); }

  public void visitPhpVariable(Variable variable) { visitPhpElement(variable); }
}
