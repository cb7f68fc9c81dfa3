// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;

import java.util.ArrayList;
import java.util.List;

/** A PHP composite: its PSI children are its composite children (tokens are not PSI children here). */
public class PhpPsiElementImpl extends ASTWrapperPsiElement {
  public PhpPsiElementImpl(ASTNode node) { super(node); }

  @Override
  public PsiElement[] getChildren() {
    List<PsiElement> result = new ArrayList<>();
    for (ASTNode c = getNode().getFirstChildNode(); c != null; c = c.getTreeNext()) {
      if (!(c instanceof LeafElement)) result.add(c.getPsi());
    }
    return result.toArray(PsiElement.EMPTY_ARRAY);
  }

  /** The nearest previous sibling that is a composite, or null. */
  public PsiElement getPrevPsiSibling() {
    for (ASTNode c = getNode().getTreePrev(); c != null; c = c.getTreePrev()) {
      if (!(c instanceof LeafElement)) return c.getPsi();
    }
    return null;
  }

  @Override
  public PsiReference[] getReferences() { return ReferenceProvidersRegistry.getReferencesFromProviders(this); }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) ((PhpElementVisitor)visitor).visitPhpElement(this); else visitor.visitElement(this);
  }
}
