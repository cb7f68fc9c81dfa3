// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

public interface StringLiteralExpression extends PsiElement {
  /** The text between the quotes. */
  String getContents();

  /** The range of the contents within this element. */
  TextRange getValueRange();

  /** The previous sibling that is a PSI composite (tokens are skipped), or null. */
  PsiElement getPrevPsiSibling();
}
