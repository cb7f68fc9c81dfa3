// Plain stand-in for the host IDE's API.
package com.intellij.lexer;

/** A lexer that restores a position by starting again at its offset with its state. */
public abstract class LexerBase extends Lexer {
  @Override
  public LexerPosition getCurrentPosition() { return new Position(getTokenStart(), getState()); }

  @Override
  public void restore(LexerPosition position) {
    start(getBufferSequence(), position.getOffset(), getBufferEnd(), position.getState());
  }

  public static final class Position implements LexerPosition {
    private final int offset;
    private final int state;

    public Position(int offset, int state) {
      this.offset = offset;
      this.state = state;
    }

    @Override
    public int getOffset() { return offset; }

    @Override
    public int getState() { return state; }

    @Override
    public String toString() { return "LexerPosition(" + offset + ", " + state + ")"; }
  }
}
