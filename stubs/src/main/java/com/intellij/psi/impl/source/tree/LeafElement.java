// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

/** A token of a tree; it is its own PSI element. */
public class LeafElement extends TreeElement implements PsiElement {
  private String myText;

  public LeafElement(IElementType type, CharSequence text) {
    super(type);
    myText = text.toString();
  }

  @Override
  public String getText() { return myText; }

  @Override
  public CharSequence getChars() { return myText; }

  @Override
  public int getTextLength() { return myText.length(); }

  @Override
  public ASTNode getNode() { return this; }

  @Override
  public PsiElement getPsi() { return this; }

  @Override
  public TextRange getTextRange() { return super.getTextRange(); }

  @Override
  public int getStartOffset() { return super.getStartOffset(); }

  @Override
  public <T> T getUserData(Key<T> key) { return super.getUserData(key); }

  @Override
  public <T> void putUserData(Key<T> key, T value) { super.putUserData(key, value); }

  @Override
  public ASTNode findLeafElementAt(int offset) { return offset >= 0 && offset < myText.length() ? this : null; }

  public LeafElement replaceWithText(String newText) {
    int start = getStartOffset();
    int oldLength = myText.length();
    // This stub changes the text in place and returns this same leaf; IntelliJ's LeafElement puts
    // a new leaf with the new text in its place and returns that new leaf.
    myText = newText;
    changed();
    PsiElement root = getTreeRoot().getPsi();
    if (root instanceof PsiFile) {
      FileViewProvider provider = ((PsiFile)root).getViewProvider();
      if (provider != null) provider.rootChanged((PsiFile)root, new TextRange(start, start + oldLength), newText);
    }
    return this;
  }

  @Override
  public String toString() { return "PsiElement(" + getElementType() + ")"; }
}
