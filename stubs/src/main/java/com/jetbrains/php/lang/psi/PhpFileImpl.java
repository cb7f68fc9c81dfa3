// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.jetbrains.php.lang.PhpLanguage;

public class PhpFileImpl extends PsiFileBase implements PhpFile {
  public PhpFileImpl(FileViewProvider viewProvider) { super(viewProvider, PhpLanguage.INSTANCE); }

  @Override
  public FileType getFileType() { return getVirtualFile() == null ? null : super.getFileType(); }

  @Override
  public String getName() { return getVirtualFile() == null ? "injected.php" : super.getName(); }
}
