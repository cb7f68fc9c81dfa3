// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

public class SingleRootFileViewProvider extends FileViewProvider {
  private final Language myLanguage;

  public SingleRootFileViewProvider(PsiManager manager, VirtualFile file, boolean physical, Language language) {
    super(manager, file, physical);
    myLanguage = language;
  }

  @Override
  public Language getBaseLanguage() { return myLanguage; }

  public static PsiElement findElementAt(PsiElement psiFile, int offset) {
    return psiFile == null ? null : psiFile.findElementAt(offset);
  }
}
