// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  /** Moves by columns within the text (a column is one character here) and by lines. */
  void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret);
}
