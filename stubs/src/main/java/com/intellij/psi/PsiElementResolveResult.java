// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import java.util.Collection;

public class PsiElementResolveResult implements ResolveResult {
  private final PsiElement myElement;

  public PsiElementResolveResult(PsiElement element) { myElement = element; }

  public PsiElement getElement() { return myElement; }

  public boolean isValidResult() { return true; }

  public static ResolveResult[] createResults(Collection<? extends PsiElement> elements) {
    return elements.stream().map(PsiElementResolveResult::new).toArray(ResolveResult[]::new);
  }
}
