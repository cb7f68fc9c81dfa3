// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.ex.util;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.List;

/** Lexes the whole text with the syntax highlighter's lexer and keeps its non-empty tokens. */
public class LexerEditorHighlighter implements EditorHighlighter {
  private final SyntaxHighlighter myHighlighter;
  /**
   * Kept but never read; the IDE's highlighter takes text colours from the scheme.
   */
  private final EditorColorsScheme myScheme;
  private final List<IElementType> myTypes = new ArrayList<>();
  private int[] myStarts = new int[0], myEnds = new int[0];

  public LexerEditorHighlighter(SyntaxHighlighter highlighter, EditorColorsScheme scheme) {
    myHighlighter = highlighter;
    myScheme = scheme;
  }

  @Override
  public void setText(CharSequence text) {
    // Lexes the whole text again on every call, while the IDE's highlighter relexes incrementally
    // on document changes.
    Lexer lexer = myHighlighter.getHighlightingLexer();
    lexer.start(text);
    myTypes.clear();
    List<int[]> ranges = new ArrayList<>();
    for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
      if (lexer.getTokenEnd() <= lexer.getTokenStart()) continue; // an empty token colours nothing
      myTypes.add(type);
      ranges.add(new int[]{lexer.getTokenStart(), lexer.getTokenEnd()});
    }
    myStarts = ranges.stream().mapToInt(r -> r[0]).toArray();
    myEnds = ranges.stream().mapToInt(r -> r[1]).toArray();
  }

  @Override
  public HighlighterIterator createIterator(int startOffset) {
    int i = 0;
    while (i < myEnds.length && myEnds[i] <= startOffset) i++;
    int first = i;
    return new HighlighterIterator() {
      int index = first;

      public int getStart() { return myStarts[index]; }
      public int getEnd() { return myEnds[index]; }
      public IElementType getTokenType() { return myTypes.get(index); }
      public TextAttributesKey[] getTextAttributesKeys() { return myHighlighter.getTokenHighlights(getTokenType()); }
      public void advance() { index++; }
      public void retreat() { index--; }
      public boolean atEnd() { return index < 0 || index >= myTypes.size(); }
    };
  }
}
