// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public interface ResolveResult {
  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];

  PsiElement getElement();

  boolean isValidResult();
}
