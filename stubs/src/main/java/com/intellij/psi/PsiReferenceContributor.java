// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public abstract class PsiReferenceContributor {
  public abstract void registerReferenceProviders(PsiReferenceRegistrar registrar);
}
