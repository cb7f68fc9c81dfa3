// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import host.Extensions;

/** The registered "lang.elementManipulator" whose forClass the element is an instance of. */
public final class ElementManipulators {
  @SuppressWarnings("unchecked")
  public static <T extends PsiElement> ElementManipulator<T> getManipulator(T element) {
    // First registered match wins; the IDE starts at the element's own class and walks up its
    // supertypes.
    for (Extensions.Ext ext : Extensions.get("com.intellij.lang.elementManipulator")) {
      try {
        if (Class.forName(ext.attrs.get("forClass"), false, ElementManipulators.class.getClassLoader()).isInstance(element)) {
          return (ElementManipulator<T>)ext.instance();
        }
      }
      catch (ClassNotFoundException e) {
        throw new IllegalStateException("elementManipulator forClass does not load: " + ext.attrs.get("forClass"), e);
      }
    }
    return null;
  }

  public static <T extends PsiElement> T handleContentChange(T element, String text) {
    return manipulator(element).handleContentChange(element, text);
  }

  public static <T extends PsiElement> T handleContentChange(T element, TextRange range, String text) {
    return manipulator(element).handleContentChange(element, range, text);
  }

  private static <T extends PsiElement> ElementManipulator<T> manipulator(T element) {
    ElementManipulator<T> manipulator = getManipulator(element);
    if (manipulator == null) throw new IllegalStateException("no element manipulator for " + element);
    return manipulator;
  }
}
