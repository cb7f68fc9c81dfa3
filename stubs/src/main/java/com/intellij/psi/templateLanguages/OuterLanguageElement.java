// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.psi.PsiElement;

/** A piece of a data-language tree that belongs to the template language. */
public interface OuterLanguageElement extends PsiElement {
}
