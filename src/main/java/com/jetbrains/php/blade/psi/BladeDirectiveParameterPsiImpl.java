/*
 * PSI element for a directive's parameter; it learns its directive type from its parent and reads
 * its text from the content child that the parser places inside it.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeDirectiveParameterPsiImpl extends BladePsiLanguageInjectionHost implements BladePsiDirectiveParameter {
    public BladeDirectiveParameterPsiImpl(@NotNull ASTNode node) {
        super(node, true);
    }

    @Nullable
    @Override
    public IElementType getDirectiveElementType() {
        PsiElement parent = getParent();

        // Null when the parent is not a directive; BladeParser builds every parameter inside a
        // DIRECTIVE node.
        return (parent instanceof BladePsiDirective) ? ((BladePsiDirective) parent).getDirectiveElementType() : null;
    }

    @Nullable
    @Override
    public String getParameterText() {
        // Only direct children are scanned, and the first DIRECTIVE_PARAMETER_CONTENT child wins.
        for (ASTNode current = getNode().getFirstChildNode(); current != null; current = current.getTreeNext()) {
            if (current.getElementType() == BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT) {
                return current.getText();
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "BladeDirectiveParameter (" + getDirectiveElementType() + ")";
    }
}
