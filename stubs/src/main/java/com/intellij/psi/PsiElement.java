// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.List;

/** PSI element; the defaults work from getNode() (the tree node this element stands for). */
public interface PsiElement extends UserDataHolder {
  PsiElement[] EMPTY_ARRAY = new PsiElement[0];

  ASTNode getNode();

  default String getText() { return getNode().getText(); }

  default TextRange getTextRange() { return getNode().getTextRange(); }

  default int getTextLength() { return getNode().getTextLength(); }

  default int getStartOffsetInParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? 0 : getNode().getStartOffset() - parent.getStartOffset();
  }

  default PsiElement getParent() {
    ASTNode parent = getNode().getTreeParent();
    return parent == null ? null : parent.getPsi();
  }

  default PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) result.add(c.getPsi());
    return result.toArray(EMPTY_ARRAY);
  }

  default PsiElement getFirstChild() {
    ASTNode c = getNode().getFirstChildNode();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getLastChild() {
    ASTNode c = getNode().getLastChildNode();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getNextSibling() {
    ASTNode c = getNode().getTreeNext();
    return c == null ? null : c.getPsi();
  }

  default PsiElement getPrevSibling() {
    ASTNode c = getNode().getTreePrev();
    return c == null ? null : c.getPsi();
  }

  default PsiFile getContainingFile() {
    ASTNode n = getNode();
    while (n.getTreeParent() != null) n = n.getTreeParent();
    PsiElement psi = n.getPsi();
    return psi instanceof PsiFile ? (PsiFile)psi : null;
  }

  default Project getProject() {
    PsiFile file = getContainingFile();
    if (file == null) throw new IllegalStateException("element is not in a file: " + this);
    return file.getProject();
  }

  default PsiManager getManager() { return PsiManager.getInstance(getProject()); }

  default Language getLanguage() { return getNode().getElementType().getLanguage(); }

  /** The leaf at the offset, relative to this element's start. */
  default PsiElement findElementAt(int offset) {
    ASTNode leaf = getNode().findLeafElementAt(offset);
    return leaf == null ? null : leaf.getPsi();
  }

  default PsiReference getReference() {
    PsiReference[] refs = getReferences();
    return refs.length == 0 ? null : refs[0];
  }

  default PsiReference[] getReferences() { return PsiReference.EMPTY_ARRAY; }

  default boolean isValid() {
    PsiFile file = getContainingFile();
    return file != null && file.isValid();
  }

  default void accept(PsiElementVisitor visitor) { visitor.visitElement(this); }

  default void acceptChildren(PsiElementVisitor visitor) {
    for (PsiElement c = getFirstChild(); c != null; c = c.getNextSibling()) c.accept(visitor);
  }

  /**
   * The default throws for every element that does not override it, while the IDE's LeafPsiElement
   * and CompositePsiElement replace themselves in their tree.
   */
  default PsiElement replace(PsiElement newElement) throws IncorrectOperationException {
    throw new IncorrectOperationException("replace is not supported by " + this);
  }
}
