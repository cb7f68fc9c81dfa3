// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

/** A project directory as PSI (no tree). */
public class PsiDirectory extends UserDataHolderBase implements PsiFileSystemItem {
  private final PsiManager myManager;
  private final VirtualFile myFile;

  public PsiDirectory(PsiManager manager, VirtualFile file) {
    myManager = manager;
    myFile = file;
  }

  @Override
  public VirtualFile getVirtualFile() { return myFile; }

  @Override
  public String getName() { return myFile.getName(); }

  @Override
  public boolean isDirectory() { return true; }

  @Override
  public ASTNode getNode() { return null; }

  @Override
  public String getText() { return ""; }

  @Override
  public PsiFile getContainingFile() { return null; }

  @Override
  public Project getProject() { return myManager.getProject(); }

  @Override
  public PsiManager getManager() { return myManager; }

  @Override
  public boolean isValid() { return myFile.isDirectory(); }

  /**
   * Equality goes by the virtual file because findDirectory makes a new PsiDirectory on each call,
   * whereas the IDE keeps one per directory.
   */
  @Override
  public boolean equals(Object o) { return o instanceof PsiDirectory && ((PsiDirectory)o).myFile.equals(myFile); }

  @Override
  public int hashCode() { return myFile.hashCode(); }

  @Override
  public String toString() { return "PsiDirectory:" + myFile.getPath(); }
}
