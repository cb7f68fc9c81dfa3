// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.psi.PsiReference;

/** A $name variable; it is also its own reference to the declarations of that name in its file. */
public interface Variable extends PhpNamedElement, PsiReference {
}
