// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public interface PsiPolyVariantReference extends PsiReference {
  ResolveResult[] multiResolve(boolean incompleteCode);
}
