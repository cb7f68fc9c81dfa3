// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;

public abstract class PsiPolyVariantReferenceBase<T extends PsiElement> extends PsiReferenceBase<T> implements PsiPolyVariantReference {
  public PsiPolyVariantReferenceBase(T element, TextRange rangeInElement, boolean soft) { super(element, rangeInElement, soft); }

  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }

  /**
   * Results are compared by identity, where the IDE asks PsiManager.areElementsEquivalent.
   */
  public boolean isReferenceTo(PsiElement element) {
    for (ResolveResult r : multiResolve(false)) if (r.getElement() == element) return true;
    return false;
  }
}
