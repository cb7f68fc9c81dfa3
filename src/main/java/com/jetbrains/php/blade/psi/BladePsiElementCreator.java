package com.jetbrains.php.blade.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.parser.BladeCompositeElement;
import com.jetbrains.php.blade.parser.BladeElementTypes;

import org.jetbrains.annotations.NotNull;

/**
 * Picks the PSI class of each composite node the parser completes.
 */
public class BladePsiElementCreator {
  private BladePsiElementCreator() {
  }

  @NotNull
  public static PsiElement create(@NotNull ASTNode node) {
    IElementType type = node.getElementType();
    if (type == BladeElementTypes.DIRECTIVE) {
      return new BladeDirectivePsiImpl(node);
    }
    if (type == BladeElementTypes.DIRECTIVE_PARAMETER) {
      return new BladeDirectiveParameterPsiImpl(node);
    }
    if (type == BladeElementTypes.PHP_DIRECTIVE_BLOCK) {
      return new BladePhpBlockPsiImpl(node);
    }
    if (type == BladeElementTypes.TEXT_BLOCK || type == BladeElementTypes.ESCAPED_TEXT_BLOCK || type == BladeElementTypes.RAW_TEXT_BLOCK) {
      return new BladePsiLanguageInjectionHost(node, true);
    }
    return new BladeCompositeElement(node);
  }
}
