// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.*;
import static com.jetbrains.php.lang.parser.PhpElementTypes.*;

/**
 * A small PHP parser: statements end at ';' or a tag; every ( ), [ ] and { } group is a composite; variables,
 * strings, numbers, 'new' expressions and assignments ($v = value) are composites too; the rest stays tokens.
 */
public class PhpParser implements PsiParser {
  private static final TokenSet OUTSIDE = TokenSet.create(HTML, PHP_OPENING_TAG, PHP_ECHO_OPENING_TAG, PHP_CLOSING_TAG);
  private static final TokenSet CLOSERS = TokenSet.create(chRPAREN, chRBRACKET, chRBRACE);
  private static final TokenSet CONTROL = TokenSet.create(kwFOREACH, kwIF, kwELSEIF, kwWHILE, kwFOR, kwSWITCH);
  private static final TokenSet VALUE_END = TokenSet.create(opCOMMA, DOUBLE_ARROW, kwAS, opSEMICOLON);

  @Override
  public ASTNode parse(IElementType root, PsiBuilder b) {
    PsiBuilder.Marker file = b.mark();
    while (!b.eof()) statement(b);
    file.done(root);
    return b.getTreeBuilt();
  }

  private static void statement(PsiBuilder b) {
    IElementType t = b.getTokenType();
    if (OUTSIDE.contains(t) || t == opSEMICOLON) { b.advanceLexer(); return; }
    if (t == chLBRACE) { group(b, GROUP_STATEMENT, chRBRACE, "'}'"); return; }
    PsiBuilder.Marker m = b.mark();
    if (CLOSERS.contains(t)) {
      String text = b.getTokenText();
      b.advanceLexer();
      m.error("Unexpected '" + text + "'");
      return;
    }
    if (CONTROL.contains(t) && b.lookAhead(1) == chLPAREN) {
      b.advanceLexer();
      group(b, PARENTHESIZED, chRPAREN, "')'");
      if (b.getTokenType() == opCOLON) b.advanceLexer();
      m.done(t == kwFOREACH ? FOREACH : STATEMENT);
      return;
    }
    while (!b.eof() && !ends(b.getTokenType())) term(b);
    if (b.getTokenType() == opSEMICOLON) b.advanceLexer();
    m.done(STATEMENT);
  }

  private static boolean ends(IElementType t) { return t == opSEMICOLON || OUTSIDE.contains(t) || CLOSERS.contains(t); }

  /**
   * Only variables, assignments, strings, numbers, 'new' and array() expressions and bracket
   * groups become composites here; every other token stays bare, unlike PhpStorm's parser, which
   * builds a full PHP tree with elements for functions, classes, calls and so on.
   */
  private static void term(PsiBuilder b) {
    IElementType t = b.getTokenType();
    PsiBuilder.Marker m = b.mark();
    if (t == PhpTokenTypes.VARIABLE) {
      PsiBuilder.Marker v = b.mark();
      b.advanceLexer();
      v.done(PhpElementTypes.VARIABLE);
      if (b.getTokenType() != opASGN) { m.drop(); return; }
      b.advanceLexer();
      while (!b.eof() && !ends(b.getTokenType()) && !VALUE_END.contains(b.getTokenType())) term(b);
      m.done(ASSIGNMENT_EXPRESSION);
    }
    else if (tsSTRINGS.contains(t)) { b.advanceLexer(); m.done(STRING); }
    else if (t == STRING_START) {
      b.advanceLexer();
      while (b.getTokenType() == STRING_FRAGMENT || b.getTokenType() == PhpTokenTypes.VARIABLE) {
        if (b.getTokenType() == PhpTokenTypes.VARIABLE) {
          PsiBuilder.Marker v = b.mark();
          b.advanceLexer();
          v.done(PhpElementTypes.VARIABLE);
        }
        else b.advanceLexer();
      }
      if (b.getTokenType() == STRING_END) b.advanceLexer();
      m.done(STRING);
    }
    else if (tsNUMBERS.contains(t)) { b.advanceLexer(); m.done(NUMBER); }
    else if (t == kwNEW) {
      b.advanceLexer();
      if (b.getTokenType() == BACKSLASH || b.getTokenType() == IDENTIFIER) {
        PsiBuilder.Marker r = b.mark();
        while (b.getTokenType() == BACKSLASH || b.getTokenType() == IDENTIFIER) b.advanceLexer();
        r.done(CLASS_REFERENCE);
      }
      if (b.getTokenType() == chLPAREN) group(b, PARENTHESIZED, chRPAREN, "')'");
      m.done(NEW_EXPRESSION);
    }
    else if (t == kwARRAY && b.lookAhead(1) == chLPAREN) {
      b.advanceLexer();
      group(b, PARENTHESIZED, chRPAREN, "')'");
      m.done(ARRAY_CREATION_EXPRESSION);
    }
    else {
      m.drop();
      if (t == chLPAREN) group(b, PARENTHESIZED, chRPAREN, "')'");
      else if (t == chLBRACKET) group(b, ARRAY_CREATION_EXPRESSION, chRBRACKET, "']'");
      else if (t == chLBRACE) group(b, GROUP_STATEMENT, chRBRACE, "'}'");
      else b.advanceLexer();
    }
  }

  private static void group(PsiBuilder b, IElementType type, IElementType close, String closeText) {
    PsiBuilder.Marker m = b.mark();
    b.advanceLexer();
    while (!b.eof() && b.getTokenType() != close && !CLOSERS.contains(b.getTokenType()) && !OUTSIDE.contains(b.getTokenType())) {
      if (close == chRBRACE) statement(b);
      else if (b.getTokenType() == opSEMICOLON) b.advanceLexer();
      else term(b);
    }
    if (b.getTokenType() == close) b.advanceLexer(); else b.error(closeText + " expected");
    m.done(type);
  }
}
