// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A tree node; its start offset is computed from its parent and previous siblings (cached per tree change). */
public abstract class TreeElement extends UserDataHolderBase implements ASTNode {
  static int ourModCount;
  CompositeElement myParent;
  TreeElement myNext;
  TreeElement myPrev;
  private final IElementType myType;
  private int myCachedStart = -1;
  private int myStartStamp = -1;

  protected TreeElement(IElementType type) { myType = type; }

  static void changed() { ourModCount++; }

  @Override
  public IElementType getElementType() { return myType; }

  @Override
  public int getStartOffset() {
    if (myStartStamp == ourModCount) return myCachedStart;
    int start = 0;
    if (myParent != null) {
      start = myParent.getStartOffset();
      for (TreeElement p = myPrev; p != null; p = p.myPrev) start += p.getTextLength();
    }
    myCachedStart = start;
    myStartStamp = ourModCount;
    return start;
  }

  @Override
  public TextRange getTextRange() {
    int s = getStartOffset();
    return new TextRange(s, s + getTextLength());
  }

  @Override
  public ASTNode getTreeParent() { return myParent; }

  @Override
  public ASTNode getTreeNext() { return myNext; }

  @Override
  public ASTNode getTreePrev() { return myPrev; }

  @Override
  public ASTNode getFirstChildNode() { return null; }

  @Override
  public ASTNode getLastChildNode() { return null; }

  @Override
  public ASTNode[] getChildren(TokenSet filter) { return EMPTY_ARRAY; }

  @Override
  public ASTNode findChildByType(IElementType type) { return null; }

  @Override
  public ASTNode findChildByType(TokenSet types) { return null; }

  @Override
  public void addChild(ASTNode child) { throw new UnsupportedOperationException(); }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) { throw new UnsupportedOperationException(); }

  @Override
  public void removeChild(ASTNode child) { throw new UnsupportedOperationException(); }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) { throw new UnsupportedOperationException(); }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends PsiElement> T getPsi(Class<T> cls) {
    PsiElement psi = getPsi();
    // In this stub, a PSI of another class gives null; IntelliJ's TreeElement instead asserts that
    // the PSI is of the asked class.
    return cls.isInstance(psi) ? (T)psi : null;
  }

  /** The root of this node's tree. */
  public TreeElement getTreeRoot() {
    TreeElement n = this;
    while (n.myParent != null) n = n.myParent;
    return n;
  }
}
