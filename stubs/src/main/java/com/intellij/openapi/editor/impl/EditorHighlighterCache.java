// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.impl;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerBase;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;

public final class EditorHighlighterCache {
  private EditorHighlighterCache() { }

  /** A lexer that gives the tokens of the file's editor highlighter over the text it is started on; null without one. */
  public static Lexer getLexerBasedOnLexerHighlighter(CharSequence text, VirtualFile file, Project project) {
    // Makes a new highlighter on each call; the real cache reuses the open document's highlighter.
    EditorHighlighter highlighter = file == null ? null : EditorHighlighterFactory.getInstance().createEditorHighlighter(project, file);
    return highlighter == null ? null : new HighlighterLexer(highlighter);
  }

  private static final class HighlighterLexer extends LexerBase {
    private final EditorHighlighter myHighlighter;
    private HighlighterIterator myIterator;
    private CharSequence myBuffer;
    private int myEnd;

    HighlighterLexer(EditorHighlighter highlighter) { myHighlighter = highlighter; }

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      myBuffer = buffer;
      myEnd = endOffset;
      myHighlighter.setText(buffer);
      myIterator = myHighlighter.createIterator(startOffset);
    }

    private boolean done() { return myIterator.atEnd() || myIterator.getStart() >= myEnd; }

    @Override public int getState() { return 0; }
    @Override public IElementType getTokenType() { return done() ? null : myIterator.getTokenType(); }
    @Override public int getTokenStart() { return done() ? myEnd : myIterator.getStart(); }
    @Override public int getTokenEnd() { return done() ? myEnd : Math.min(myEnd, myIterator.getEnd()); }
    @Override public void advance() { if (!done()) myIterator.advance(); }
    @Override public CharSequence getBufferSequence() { return myBuffer; }
    @Override public int getBufferEnd() { return myEnd; }
  }
}
