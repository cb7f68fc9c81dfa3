// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.psi.PsiFile;

public interface PsiStructureViewFactory {
  StructureViewBuilder getStructureViewBuilder(PsiFile psiFile);
}
