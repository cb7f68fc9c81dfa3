// Plain stand-in for the host IDE's API.
package com.intellij.psi;

public interface PsiErrorElement extends PsiElement {
  String getErrorDescription();
}
