// Plain stand-in for the host IDE's API.
package com.intellij.patterns;

import com.intellij.psi.PsiElement;

public class PlatformPatterns {
  public static PsiElementPattern<PsiElement> psiElement() { return new PsiElementPattern<>(PsiElement.class); }

  public static <T extends PsiElement> PsiElementPattern<T> psiElement(Class<T> type) { return new PsiElementPattern<>(type); }

  public static VirtualFilePattern virtualFile() { return new VirtualFilePattern(); }
}
