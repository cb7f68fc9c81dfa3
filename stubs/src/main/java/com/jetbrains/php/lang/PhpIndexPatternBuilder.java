// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

public class PhpIndexPatternBuilder {
  /** The length of a PHP comment's closing delimiter: 2 for the block comments' star-slash, 0 for line comments. */
  public static int doGetCommentDelta(IElementType tokenType) {
    return tokenType == PhpTokenTypes.C_STYLE_COMMENT || tokenType == PhpTokenTypes.DOC_COMMENT ? 2 : 0;
  }
}
