// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.resolve.reference;

import com.intellij.openapi.util.Pair;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.util.ProcessingContext;
import host.Extensions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The registrar of the "com.intellij.psi.referenceContributor" extensions (each asked once), and its lookups. */
public final class ReferenceProvidersRegistry {
  private static PsiReferenceRegistrar ourRegistrar;

  private ReferenceProvidersRegistry() {}

  public static synchronized PsiReferenceRegistrar getRegistrar() {
    if (ourRegistrar == null) {
      PsiReferenceRegistrar registrar = new PsiReferenceRegistrar();
      for (PsiReferenceContributor c : Extensions.instances("com.intellij.psi.referenceContributor", PsiReferenceContributor.class)) {
        c.registerReferenceProviders(registrar);
      }
      ourRegistrar = registrar;
    }
    return ourRegistrar;
  }

  /** The references of every provider whose pattern accepts the element. */
  public static PsiReference[] getReferencesFromProviders(PsiElement element) {
    List<PsiReference> result = new ArrayList<>();
    // Every registered pair is tried for every element, whatever its language, in registration
    // order, whereas the IDE keeps providers per language and orders them by priority.
    for (Pair<ElementPattern<? extends PsiElement>, PsiReferenceProvider> p : getRegistrar().getProviders()) {
      ProcessingContext context = new ProcessingContext();
      if (p.first.accepts(element, context)) Collections.addAll(result, p.second.getReferencesByElement(element, context));
    }
    return result.toArray(PsiReference.EMPTY_ARRAY);
  }
}
