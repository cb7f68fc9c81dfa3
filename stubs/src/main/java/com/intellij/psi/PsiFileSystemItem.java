// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiElement {
  VirtualFile getVirtualFile();

  String getName();

  boolean isDirectory();
}
