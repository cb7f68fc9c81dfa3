// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class StructureViewModelBase implements StructureViewModel {
  private final PsiFile file;
  private final Editor editor;
  private final StructureViewTreeElement root;
  private Class<?>[] suitableClasses = new Class<?>[0];

  public StructureViewModelBase(PsiFile file, Editor editor, StructureViewTreeElement root) {
    this.file = file;
    this.editor = editor;
    this.root = root;
  }

  public StructureViewModelBase withSuitableClasses(Class<?>... classes) {
    suitableClasses = classes;
    return this;
  }

  @Override
  public StructureViewTreeElement getRoot() { return root; }

  /** The innermost element at the editor's caret that is of a suitable class. */
  public Object getCurrentEditorElement() {
    if (editor == null) return null;
    for (PsiElement e = file.findElementAt(editor.getCaretModel().getOffset()); e != null; e = e.getParent()) {
      for (Class<?> c : suitableClasses) if (c.isInstance(e)) return e;
      if (e instanceof PsiFile) break;
    }
    return null;
  }
}
