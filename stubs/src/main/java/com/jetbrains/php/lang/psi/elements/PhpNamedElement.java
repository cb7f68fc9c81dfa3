// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiElement;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;

public interface PhpNamedElement extends PsiElement {
  String getName();

  PhpType getType();
}
