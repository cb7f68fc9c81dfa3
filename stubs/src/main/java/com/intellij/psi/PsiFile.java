// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

public interface PsiFile extends PsiFileSystemItem {
  FileViewProvider getViewProvider();

  FileType getFileType();

  PsiFile getOriginalFile();

  @Override
  Project getProject();

  @Override
  default boolean isDirectory() { return false; }
}
