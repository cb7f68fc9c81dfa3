// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

/**
 * Token stream for a PsiParser. Whitespace and comment tokens of the parser definition are skipped by
 * getTokenType, lookAhead, eof and advanceLexer, but seen by rawLookup (relative to the raw position).
 */
public interface PsiBuilder extends UserDataHolder {
  Project getProject();

  CharSequence getOriginalText();

  IElementType getTokenType();

  String getTokenText();

  int getCurrentOffset();

  void advanceLexer();

  IElementType lookAhead(int steps);

  IElementType rawLookup(int steps);

  int rawTokenTypeStart(int steps);

  int rawTokenIndex();

  boolean eof();

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  void setDebugMode(boolean debug);

  interface Marker {
    Marker precede();

    void drop();

    void rollbackTo();

    void done(IElementType type);

    void collapse(IElementType type);

    void doneBefore(IElementType type, Marker before);

    void error(String message);

    void errorBefore(String message, Marker before);
  }
}
