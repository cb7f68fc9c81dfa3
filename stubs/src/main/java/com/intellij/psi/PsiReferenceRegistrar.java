// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;

import java.util.ArrayList;
import java.util.List;

/** Collects the (pattern, provider) pairs that the reference contributors register. */
public class PsiReferenceRegistrar {
  private final List<Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> myProviders = new ArrayList<>();

  public void registerReferenceProvider(ElementPattern<? extends PsiElement> pattern, PsiReferenceProvider provider) {
    myProviders.add(Pair.create(pattern, provider));
  }

  public List<Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider>> getProviders() { return myProviders; }
}
