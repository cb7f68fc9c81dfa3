// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.parser;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.lexer.PhpLexer;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;

import java.util.ArrayList;
import java.util.List;

/** The PHP lexer as the parser sees it: a double-quoted string with $variables is split into its parts. */
public class PhpParserLexer extends LexerBase {
  private final Lexer myDelegate = new PhpLexer(false);
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<int[]> myTokens = new ArrayList<>(); // start, end, state
  private CharSequence myBuffer;
  private int myEnd, myIndex;

  @Override
  public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTypes.clear();
    myTokens.clear();
    myIndex = 0;
    myDelegate.start(buffer, startOffset, endOffset, initialState);
    for (IElementType t; (t = myDelegate.getTokenType()) != null; myDelegate.advance()) {
      int s = myDelegate.getTokenStart(), e = myDelegate.getTokenEnd(), st = myDelegate.getState();
      if (t != PhpTokenTypes.STRING_LITERAL || !split(s, e, st)) add(t, s, e, st);
    }
  }

  private void add(IElementType type, int start, int end, int state) {
    myTypes.add(type);
    myTokens.add(new int[]{start, end, state});
  }

  private boolean split(int start, int end, int state) {
    int contentEnd = end - start >= 2 && myBuffer.charAt(end - 1) == '"' ? end - 1 : end;
    int from = start + 1;
    boolean found = false;
    for (int i = start + 1; i < contentEnd; i++) {
      char c = myBuffer.charAt(i);
      if (c == '\\') { i++; continue; }
      // Only a plain $name counts as a variable in the quotes; {$...} and ${...} forms, array
      // indexes and property arrows stay in the text fragments, unlike PhpStorm, which parses them
      // as expressions within the string.
      if (c != '$' || i + 1 >= contentEnd || !isNameStart(myBuffer.charAt(i + 1))) continue;
      if (!found) add(PhpElementTypes.STRING_START, start, start + 1, state);
      found = true;
      if (i > from) add(PhpElementTypes.STRING_FRAGMENT, from, i, state);
      int j = i + 1;
      while (j < contentEnd && (isNameStart(myBuffer.charAt(j)) || Character.isDigit(myBuffer.charAt(j)))) j++;
      add(PhpTokenTypes.VARIABLE, i, j, state);
      from = j;
      i = j - 1;
    }
    if (!found) return false;
    if (contentEnd > from) add(PhpElementTypes.STRING_FRAGMENT, from, contentEnd, state);
    if (contentEnd < end) add(PhpElementTypes.STRING_END, contentEnd, end, state);
    return true;
  }

  private static boolean isNameStart(char c) { return Character.isLetter(c) || c == '_' || c >= 0x80; }

  @Override
  public int getState() { return myIndex < myTokens.size() ? myTokens.get(myIndex)[2] : 0; }

  @Override
  public IElementType getTokenType() { return myIndex < myTypes.size() ? myTypes.get(myIndex) : null; }

  @Override
  public int getTokenStart() { return myIndex < myTokens.size() ? myTokens.get(myIndex)[0] : myEnd; }

  @Override
  public int getTokenEnd() { return myIndex < myTokens.size() ? myTokens.get(myIndex)[1] : myEnd; }

  @Override
  public void advance() { myIndex++; }

  @Override
  public CharSequence getBufferSequence() { return myBuffer; }

  @Override
  public int getBufferEnd() { return myEnd; }
}
