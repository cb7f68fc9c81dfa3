// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.TokenType;

/** An error node of the tree, with the parser's message; it is its own PSI element. */
public class PsiErrorElementImpl extends CompositeElement implements PsiErrorElement {
  private final String myMessage;

  public PsiErrorElementImpl(String message) {
    super(TokenType.ERROR_ELEMENT);
    myMessage = message;
  }

  @Override
  public String getErrorDescription() { return myMessage; }

  @Override
  public ASTNode getNode() { return this; }

  @Override
  public PsiElement getPsi() { return this; }

  @Override
  public String getText() { return super.getText(); }

  @Override
  public TextRange getTextRange() { return super.getTextRange(); }

  @Override
  public int getTextLength() { return super.getTextLength(); }

  @Override
  public <T> T getUserData(Key<T> key) { return super.getUserData(key); }

  @Override
  public <T> void putUserData(Key<T> key, T value) { super.putUserData(key, value); }

  @Override
  public ASTNode findLeafElementAt(int offset) { return super.findLeafElementAt(offset); }

  @Override
  public String toString() { return "PsiErrorElement:" + myMessage; }
}
