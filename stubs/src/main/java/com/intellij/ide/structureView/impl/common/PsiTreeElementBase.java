// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView.impl.common;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Collection;

import javax.swing.Icon;

public abstract class PsiTreeElementBase<T extends PsiElement> implements StructureViewTreeElement {
  private final T element;

  protected PsiTreeElementBase(T psiElement) { element = psiElement; }

  public T getElement() { return element != null && element.isValid() ? element : null; }

  @Override
  public T getValue() { return getElement(); }

  public abstract Collection<StructureViewTreeElement> getChildrenBase();

  @Override
  public StructureViewTreeElement[] getChildren() {
    return getElement() == null ? new StructureViewTreeElement[0] : getChildrenBase().toArray(new StructureViewTreeElement[0]);
  }

  @Override
  public Icon getIcon(boolean open) {
    T e = getElement();
    // Only files get an icon here; IntelliJ asks any valid element for its own.
    return e instanceof PsiFile ? ((PsiFile)e).getFileType().getIcon() : null;
  }
}
