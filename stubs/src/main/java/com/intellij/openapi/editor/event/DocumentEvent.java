// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.event;

/**
 * Carries offsets and lengths only; the IDE's event also gives the document and the old and new
 * text.
 */
public class DocumentEvent {
  private final int offset;
  private final int oldLength;
  private final int newLength;

  public DocumentEvent(int offset, int oldLength, int newLength) {
    this.offset = offset;
    this.oldLength = oldLength;
    this.newLength = newLength;
  }

  public int getOffset() { return offset; }

  public int getOldLength() { return oldLength; }

  public int getNewLength() { return newLength; }
}
