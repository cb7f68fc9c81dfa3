// Plain stand-in for the host IDE's API.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** Joins runs of adjacent tokens of the same type when that type is in the given set. */
public class MergingLexerAdapter extends DelegateLexer {
  private final TokenSet myTokensToMerge;
  private IElementType myType;
  private int myStart;
  private int myEnd;
  private int myState;

  public MergingLexerAdapter(Lexer original, TokenSet tokensToMerge) {
    super(original);
    myTokensToMerge = tokensToMerge;
  }

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    super.start(buffer, startOffset, endOffset, initialState);
    locate();
  }

  private void locate() {
    myStart = myDelegate.getTokenStart();
    myState = myDelegate.getState();
    myType = myDelegate.getTokenType();
    myEnd = myType == null ? myStart : myDelegate.getTokenEnd();
    if (myType == null) return;
    myDelegate.advance();
    if (myTokensToMerge.contains(myType)) {
      while (myDelegate.getTokenType() == myType) {
        myEnd = myDelegate.getTokenEnd();
        myDelegate.advance();
      }
    }
  }

  @Override
  public IElementType getTokenType() { return myType; }

  @Override
  public int getTokenStart() { return myStart; }

  @Override
  public int getTokenEnd() { return myEnd; }

  @Override
  public int getState() { return myState; }

  @Override
  public void advance() { locate(); }
}
