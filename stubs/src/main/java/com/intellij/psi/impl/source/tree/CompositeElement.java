// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

/** An inner node; its PSI comes from createElement of its type's language's parser definition. */
public class CompositeElement extends TreeElement {
  private TreeElement myFirst;
  private TreeElement myLast;
  private PsiElement myPsi;
  private int myCachedLength = -1;
  private int myLengthStamp = -1;

  public CompositeElement(IElementType type) { super(type); }

  @Override
  public String getText() {
    StringBuilder sb = new StringBuilder();
    appendText(sb);
    return sb.toString();
  }

  private void appendText(StringBuilder sb) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      if (c instanceof CompositeElement) ((CompositeElement)c).appendText(sb); else sb.append(c.getChars());
    }
  }

  @Override
  public CharSequence getChars() { return getText(); }

  @Override
  public int getTextLength() {
    if (myLengthStamp == ourModCount) return myCachedLength;
    int length = 0;
    for (TreeElement c = myFirst; c != null; c = c.myNext) length += c.getTextLength();
    myCachedLength = length;
    myLengthStamp = ourModCount;
    return length;
  }

  @Override
  public ASTNode getFirstChildNode() { return myFirst; }

  @Override
  public ASTNode getLastChildNode() { return myLast; }

  @Override
  public ASTNode[] getChildren(TokenSet filter) {
    List<ASTNode> result = new ArrayList<>();
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      if (filter == null || filter.contains(c.getElementType())) result.add(c);
    }
    return result.toArray(EMPTY_ARRAY);
  }

  @Override
  public ASTNode findChildByType(IElementType type) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (c.getElementType() == type) return c;
    return null;
  }

  @Override
  public ASTNode findChildByType(TokenSet types) {
    for (TreeElement c = myFirst; c != null; c = c.myNext) if (types.contains(c.getElementType())) return c;
    return null;
  }

  @Override
  public ASTNode findLeafElementAt(int offset) {
    int start = 0;
    for (TreeElement c = myFirst; c != null; c = c.myNext) {
      int length = c.getTextLength();
      if (offset < start + length) {
        ASTNode leaf = c.findLeafElementAt(offset - start);
        if (leaf != null) return leaf;
      }
      start += length;
    }
    return null;
  }

  @Override
  public void addChild(ASTNode child) { addChild(child, null); }

  @Override
  public void addChild(ASTNode child, ASTNode anchorBefore) {
    TreeElement c = (TreeElement)child;
    if (c.myParent != null) c.myParent.removeChild(c);
    TreeElement before = (TreeElement)anchorBefore;
    c.myParent = this;
    if (before == null) {
      c.myPrev = myLast;
      c.myNext = null;
      if (myLast != null) myLast.myNext = c; else myFirst = c;
      myLast = c;
    }
    else {
      c.myNext = before;
      c.myPrev = before.myPrev;
      if (before.myPrev != null) before.myPrev.myNext = c; else myFirst = c;
      before.myPrev = c;
    }
    // This stub only bumps the shared counter that invalidates cached lengths and offsets;
    // IntelliJ's CompositeElement also sends PSI tree-change events for the edit.
    changed();
  }

  @Override
  public void removeChild(ASTNode child) {
    TreeElement c = (TreeElement)child;
    if (c.myPrev != null) c.myPrev.myNext = c.myNext; else myFirst = c.myNext;
    if (c.myNext != null) c.myNext.myPrev = c.myPrev; else myLast = c.myPrev;
    c.myParent = null;
    c.myNext = c.myPrev = null;
    changed();
  }

  @Override
  public void replaceChild(ASTNode oldChild, ASTNode newChild) {
    ASTNode next = oldChild.getTreeNext();
    removeChild(oldChild);
    addChild(newChild, next);
  }

  @Override
  public PsiElement getPsi() {
    if (myPsi == null) myPsi = createPsi();
    return myPsi;
  }

  public void setPsi(PsiElement psi) { myPsi = psi; }

  protected PsiElement createPsi() {
    ParserDefinition pd = LanguageParserDefinitions.INSTANCE.forLanguage(getElementType().getLanguage());
    PsiElement psi = pd == null ? null : pd.createElement(this);
    return psi != null ? psi : new ASTWrapperPsiElement(this);
  }

  @Override
  public String toString() { return "Element(" + getElementType() + ")"; }
}
