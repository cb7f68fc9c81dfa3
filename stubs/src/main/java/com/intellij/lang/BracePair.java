// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public class BracePair {
  private final IElementType myLeftBrace, myRightBrace;
  private final boolean myStructural;

  public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
    myLeftBrace = leftBrace;
    myRightBrace = rightBrace;
    myStructural = structural;
  }

  public IElementType getLeftBraceType() { return myLeftBrace; }

  public IElementType getRightBraceType() { return myRightBrace; }

  public boolean isStructural() { return myStructural; }
}
