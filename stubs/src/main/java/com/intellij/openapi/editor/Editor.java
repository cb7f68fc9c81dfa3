// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;

public interface Editor {
  Document getDocument();

  CaretModel getCaretModel();

  Project getProject();
}
