// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A node of a file's tree; ranges are absolute in the file. */
public interface ASTNode extends UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];

  IElementType getElementType();

  String getText();

  CharSequence getChars();

  int getStartOffset();

  int getTextLength();

  TextRange getTextRange();

  ASTNode getTreeParent();

  ASTNode getFirstChildNode();

  ASTNode getLastChildNode();

  ASTNode getTreeNext();

  ASTNode getTreePrev();

  ASTNode[] getChildren(TokenSet filter);

  void addChild(ASTNode child);

  void addChild(ASTNode child, ASTNode anchorBefore);

  void removeChild(ASTNode child);

  void replaceChild(ASTNode oldChild, ASTNode newChild);

  ASTNode findChildByType(IElementType type);

  ASTNode findChildByType(TokenSet types);

  ASTNode findLeafElementAt(int offset);

  PsiElement getPsi();

  <T extends PsiElement> T getPsi(Class<T> cls);
}
