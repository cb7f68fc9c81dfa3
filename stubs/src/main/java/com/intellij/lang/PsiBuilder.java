// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.tree.IElementType;

public interface PsiBuilder extends UserDataHolder {
  IElementType getTokenType();

  String getTokenText();

  void advanceLexer();

  IElementType lookAhead(int steps);

  IElementType rawLookup(int steps);

  boolean eof();

  Marker mark();

  void error(String message);

  ASTNode getTreeBuilt();

  interface Marker {
    Marker precede();

    void drop();

    void done(IElementType type);

    void collapse(IElementType type);

    void error(String message);
  }
}
