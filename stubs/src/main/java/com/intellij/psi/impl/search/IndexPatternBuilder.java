// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.search;

import com.intellij.lexer.Lexer;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** What indexPatternBuilder registers: the lexer and the comment tokens in which the host looks for TODO items. */
public interface IndexPatternBuilder {
  Lexer getIndexingLexer(PsiFile file);

  TokenSet getCommentTokenSet(PsiFile file);

  int getCommentStartDelta(IElementType tokenType);

  int getCommentEndDelta(IElementType tokenType);
}
