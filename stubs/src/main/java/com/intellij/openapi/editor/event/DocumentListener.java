// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  void documentChanged(DocumentEvent event);
}
