// Plain stand-in for the host IDE's API.
package com.intellij.lexer;

public interface LexerPosition {
  int getOffset();

  int getState();
}
