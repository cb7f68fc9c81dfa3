// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public interface PsiParser {
  ASTNode parse(IElementType root, PsiBuilder builder);
}
