// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

public class StringLiteralExpressionImpl extends PhpPsiElementImpl implements StringLiteralExpression {
  public StringLiteralExpressionImpl(ASTNode node) { super(node); }

  @Override
  public String getContents() { return getValueRange().substring(getText()); }

  @Override
  public TextRange getValueRange() {
    String text = getText();
    int n = text.length();
    // Only quote characters are trimmed; heredoc and nowdoc markers stay inside the range.
    if (n == 0 || text.charAt(0) != '\'' && text.charAt(0) != '"') return new TextRange(0, n);
    return new TextRange(1, n >= 2 && text.charAt(n - 1) == text.charAt(0) ? n - 1 : n);
  }
}
