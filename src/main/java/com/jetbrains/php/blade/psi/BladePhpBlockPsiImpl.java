/*
 * PSI for a PHP_DIRECTIVE_BLOCK that exposes its opening and closing directives.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladePhpBlockPsiImpl extends BladePsiLanguageInjectionHost implements BladePsiPhpBlock {
    public BladePhpBlockPsiImpl(ASTNode node) {
        super(node, true);
    }

    @NotNull
    @Override
    public BladePsiDirective getOpeningDirective() {
        // The parser opens the block marker just before the opening DIRECTIVE, so in a
        // parser-built tree the first child is that directive and the cast holds.
        return (BladePsiDirective)getFirstChild();
    }

    @Nullable
    @Override
    public BladePsiDirective getClosingDirective() {
        PsiElement last = getLastChild();

        // The last child counts only if it is a directive whose type is ENDPHP_DIRECTIVE;
        // otherwise null.
        return (last instanceof BladePsiDirective && ((BladePsiDirective) last).getDirectiveElementType() == BladeTokenTypes.ENDPHP_DIRECTIVE) ? (BladePsiDirective)last : null;
    }

    @Override
    public String toString() {
        return "BladePhpBlock";
    }
}
