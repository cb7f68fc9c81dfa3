// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

public class StructureViewModelBase implements StructureViewModel {
  private final StructureViewTreeElement root;

  public StructureViewModelBase(PsiFile file, Editor editor, StructureViewTreeElement root) { this.root = root; }

  /**
   * Ignores the classes; IntelliJ uses them for caret-following.
   */
  public StructureViewModelBase withSuitableClasses(Class<?>... classes) { return this; }

  @Override
  public StructureViewTreeElement getRoot() { return root; }

}
