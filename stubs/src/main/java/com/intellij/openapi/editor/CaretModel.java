// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret);
}
