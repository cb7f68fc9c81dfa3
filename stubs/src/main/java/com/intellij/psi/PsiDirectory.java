// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

/** A directory of the project as PSI: no tree, children are its subdirectories and files. */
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
  public TextRange getTextRange() { return new TextRange(0, 0); }

  @Override
  public int getTextLength() { return 0; }

  @Override
  public int getStartOffsetInParent() { return 0; }

  @Override
  public PsiElement getParent() { return getParentDirectory(); }

  public PsiDirectory getParentDirectory() {
    VirtualFile parent = myFile.getParent();
    return parent == null ? null : new PsiDirectory(myManager, parent);
  }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (VirtualFile child : myFile.getChildren()) {
      PsiElement psi = child.isDirectory() ? new PsiDirectory(myManager, child) : myManager.findFile(child);
      if (psi != null) result.add(psi);
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  public PsiDirectory findSubdirectory(String name) {
    VirtualFile child = myFile.findChild(name);
    return child != null && child.isDirectory() ? new PsiDirectory(myManager, child) : null;
  }

  public PsiFile findFile(String name) {
    VirtualFile child = myFile.findChild(name);
    return child != null && !child.isDirectory() ? myManager.findFile(child) : null;
  }

  @Override
  public PsiElement getFirstChild() { return null; }

  @Override
  public PsiElement getLastChild() { return null; }

  @Override
  public PsiElement getNextSibling() { return null; }

  @Override
  public PsiElement getPrevSibling() { return null; }

  @Override
  public PsiFile getContainingFile() { return null; }

  @Override
  public Project getProject() { return myManager.getProject(); }

  @Override
  public PsiManager getManager() { return myManager; }

  @Override
  public Language getLanguage() { return Language.ANY; }

  @Override
  public PsiElement findElementAt(int offset) { return null; }

  @Override
  public boolean isValid() { return myFile.isValid() && myFile.isDirectory(); }

  @Override
  public void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }

  @Override
  public void acceptChildren(PsiElementVisitor visitor) {}

  @Override
  public boolean equals(Object o) { return o instanceof PsiDirectory && ((PsiDirectory)o).myFile.equals(myFile); }

  @Override
  public int hashCode() { return myFile.hashCode(); }

  @Override
  public String toString() { return "PsiDirectory:" + myFile.getPath(); }
}
