// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Set;

/** One document, one tree per language of getLanguages(), each made by createFile and cached. */
public abstract class MultiplePsiFilesPerDocumentFileViewProvider extends FileViewProvider {
  protected MultiplePsiFilesPerDocumentFileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
    super(manager, file, physical);
  }

  @Override
  public abstract Set<Language> getLanguages();

  @Override
  protected abstract PsiFile createFile(Language lang);

  protected abstract MultiplePsiFilesPerDocumentFileViewProvider cloneInner(VirtualFile copy);
}
