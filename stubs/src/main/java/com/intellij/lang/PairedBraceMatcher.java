// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

public interface PairedBraceMatcher {
  BracePair[] getPairs();

  boolean isPairedBracesAllowedBeforeType(IElementType lbraceType, IElementType contextType);

  int getCodeConstructStart(PsiFile file, int openingBraceOffset);
}
