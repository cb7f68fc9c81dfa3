// Plain stand-in for the host IDE's API.
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class PsiTreeUtil {
  /** The first direct child of the class. */
  public static <T extends PsiElement> T getChildOfType(PsiElement element, Class<T> cls) {
    if (element == null) return null;
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) if (cls.isInstance(c)) return cls.cast(c);
    return null;
  }

  /** All descendants of the class (not the element itself), depth first. */
  public static <T extends PsiElement> Collection<T> findChildrenOfType(PsiElement element, Class<? extends T> cls) {
    List<T> result = new ArrayList<>();
    if (element != null) collect(element, cls, result);
    return result;
  }

  private static <T extends PsiElement> void collect(PsiElement element, Class<? extends T> cls, List<T> result) {
    for (PsiElement c = element.getFirstChild(); c != null; c = c.getNextSibling()) {
      if (cls.isInstance(c)) result.add(cls.cast(c));
      collect(c, cls, result);
    }
  }

  /** The nearest strict ancestor of the class, not going above a file. */
  public static <T extends PsiElement> T getParentOfType(PsiElement element, Class<T> cls) {
    if (element == null || element instanceof PsiFile) return null;
    for (PsiElement p = element.getParent(); p != null; p = p instanceof PsiFile ? null : p.getParent()) {
      if (cls.isInstance(p)) return cls.cast(p);
    }
    return null;
  }
}
