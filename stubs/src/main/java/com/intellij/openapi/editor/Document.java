// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolder;

public interface Document extends UserDataHolder {
  default String getText() { return getCharsSequence().toString(); }

  CharSequence getCharsSequence();

  default int getTextLength() { return getCharsSequence().length(); }

  /** 0-based line of the offset. */
  default int getLineNumber(int offset) {
    CharSequence s = getCharsSequence();
    int line = 0;
    for (int i = 0; i < offset && i < s.length(); i++) if (s.charAt(i) == '\n') line++;
    return line;
  }

  default int getLineCount() { return getLineNumber(getTextLength()) + 1; }

  default int getLineStartOffset(int line) {
    CharSequence s = getCharsSequence();
    if (line == 0) return 0;
    int l = 0;
    for (int i = 0; i < s.length(); i++) {
      if (s.charAt(i) == '\n' && ++l == line) return i + 1;
    }
    throw new IndexOutOfBoundsException("wrong line: " + line);
  }

  default int getLineEndOffset(int line) {
    CharSequence s = getCharsSequence();
    int i = getLineStartOffset(line);
    while (i < s.length() && s.charAt(i) != '\n') i++;
    return i;
  }

  void replaceString(int startOffset, int endOffset, CharSequence text);

  default void insertString(int offset, CharSequence text) { replaceString(offset, offset, text); }

  default void deleteString(int startOffset, int endOffset) { replaceString(startOffset, endOffset, ""); }

  default void setText(CharSequence text) { replaceString(0, getTextLength(), text); }

  long getModificationStamp();

  /**
   * The listener is dropped, so it never hears of a change; the IDE's document calls its listeners
   * before and after each change.
   */
  default void addDocumentListener(DocumentListener listener) { }
}
