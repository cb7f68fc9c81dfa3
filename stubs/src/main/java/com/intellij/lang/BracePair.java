// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

public class BracePair {
  private final IElementType myLeftBrace, myRightBrace;

  /**
   * Structural is dropped; IntelliJ keeps it for isStructural().
   */
  public BracePair(IElementType leftBrace, IElementType rightBrace, boolean structural) {
    myLeftBrace = leftBrace;
    myRightBrace = rightBrace;
  }

  public IElementType getLeftBraceType() { return myLeftBrace; }

  public IElementType getRightBraceType() { return myRightBrace; }
}
