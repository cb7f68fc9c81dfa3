// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.psi.PhpFileImpl;
import com.jetbrains.php.lang.psi.elements.impl.PhpPsiElementImpl;
import com.jetbrains.php.lang.psi.elements.impl.StringLiteralExpressionImpl;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;

/** The host's own PHP parser definition (host.Main registers it for PHP). */
public class PhpParserDefinition implements ParserDefinition {
  @Override
  public Lexer createLexer(Project project) { return new PhpParserLexer(); }

  @Override
  public PsiParser createParser(Project project) { return new PhpParser(); }

  @Override
  public IFileElementType getFileNodeType() { return PhpElementTypes.FILE; }

  @Override
  public TokenSet getWhitespaceTokens() { return PhpTokenTypes.tsWHITE_SPACES; }

  @Override
  public TokenSet getCommentTokens() { return PhpTokenTypes.tsCOMMENTS; }

  @Override
  public TokenSet getStringLiteralElements() { return PhpTokenTypes.tsSTRINGS; }

  /**
   * Only variables and strings get their own PSI classes; every other composite is a plain
   * PhpPsiElementImpl, unlike PhpStorm, which gives its element types their own PSI classes.
   */
  @Override
  public PsiElement createElement(ASTNode node) {
    IElementType type = node.getElementType();
    if (type == PhpElementTypes.VARIABLE) return new VariableImpl(node);
    if (type == PhpElementTypes.STRING) return new StringLiteralExpressionImpl(node);
    return new PhpPsiElementImpl(node);
  }

  @Override
  public PsiFile createFile(FileViewProvider viewProvider) { return new PhpFileImpl(viewProvider); }
}
