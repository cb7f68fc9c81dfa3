// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;

public abstract class TreeBasedStructureViewBuilder implements StructureViewBuilder {
  public abstract StructureViewModel createStructureViewModel(Editor editor);
}
