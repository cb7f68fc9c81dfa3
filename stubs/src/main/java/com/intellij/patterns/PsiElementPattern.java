// Plain stand-in for the host IDE's API.
package com.intellij.patterns;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.function.Predicate;

public class PsiElementPattern<T extends PsiElement> extends PatternBase<T, PsiElementPattern<T>> {
  public PsiElementPattern(Class<T> type) { this(type, o -> true); }

  private PsiElementPattern(Class<T> type, Predicate<Object> condition) { super(type, condition); }

  @Override
  protected PsiElementPattern<T> create(Predicate<Object> condition) { return new PsiElementPattern<>(getType(), condition); }

  public PsiElementPattern<T> withLanguage(Language language) { return with(e -> e.getLanguage() == language); }

  public PsiElementPattern<T> withElementType(IElementType type) { return with(e -> elementType(e) == type); }

  public PsiElementPattern<T> withElementType(TokenSet types) { return with(e -> types.contains(elementType(e))); }

  public PsiElementPattern<T> inVirtualFile(ElementPattern<? extends VirtualFile> pattern) {
    return with(e -> {
      PsiFile file = e.getContainingFile();
      return pattern.accepts(file == null ? null : file.getVirtualFile());
    });
  }

  private static IElementType elementType(PsiElement e) {
    ASTNode node = e.getNode();
    return node == null ? null : node.getElementType();
  }
}
