// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.highlighter;

/** Splits a document's text into highlighted tokens. */
public interface EditorHighlighter {
  HighlighterIterator createIterator(int startOffset);

  void setText(CharSequence text);
}
