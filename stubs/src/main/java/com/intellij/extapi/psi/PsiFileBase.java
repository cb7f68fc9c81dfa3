// Plain stand-in for the host IDE's API.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;

public abstract class PsiFileBase extends PsiFileImpl {
  protected PsiFileBase(FileViewProvider viewProvider, Language language) { super(viewProvider, language); }
}
