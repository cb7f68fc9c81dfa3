/*
 * Attaches file references to PHP string literals that are arguments of Blade directives which
 * name another template. One provider is registered for every PHP STRING element. It rejects a
 * literal unless its injection host is a directive parameter of one of five directive types, the
 * literal has no child elements, and no PSI sibling comes before it. A literal that passes gets
 * its references from a BladeFileReferenceSet built over its contents.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import com.jetbrains.php.blade.psi.BladePsiDirectiveParameter;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;

public class BladeFileReferenceContributor extends PsiReferenceContributor {
    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        registrar.registerReferenceProvider(PlatformPatterns.psiElement().withElementType(PhpElementTypes.STRING),
                new DirectiveFileReferenceProvider());
    }

    private static class DirectiveFileReferenceProvider extends PsiReferenceProvider {
        @NotNull
        public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
            // The pattern matches by element type only, so this check guards the cast further
            // down.
            if (!(element instanceof StringLiteralExpression)) {
                return PsiReference.EMPTY_ARRAY;
            }
            // The literal lives in PHP injected into a Blade file, so this looks up the Blade
            // element hosting that injection; a missing host or any other kind of host fails the
            // next test.
            PsiElement injectionHost = InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);
            if (!(injectionHost instanceof BladePsiDirectiveParameter)) {
                return PsiReference.EMPTY_ARRAY;
            }

            IElementType type = ((BladePsiDirectiveParameter) injectionHost).getDirectiveElementType();

            // Only parameters of these directive types get file references; every other directive
            // yields none.
            if (type != BladeTokenTypes.EXTENDS_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_IF_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE
                    && type != BladeTokenTypes.COMPONENT_DIRECTIVE) {
                return PsiReference.EMPTY_ARRAY;
            }

            StringLiteralExpression stringLiteralExpressionPsiElement = (StringLiteralExpression) element;
            // Only a literal with no child elements is used, so the path comes from its plain
            // text.
            if (stringLiteralExpressionPsiElement.getChildren().length != 0) {
                return PsiReference.EMPTY_ARRAY;
            }

            // Only the first argument is treated as the template name; a literal that has a
            // preceding sibling, such as a later argument, is skipped.
            if (stringLiteralExpressionPsiElement.getPrevPsiSibling() != null) {
                return PsiReference.EMPTY_ARRAY;
            }

            // Reference ranges are relative to the literal, so they start at the value inside the
            // quotes. For 'a.b' that start offset is 1.
            // The FileReference[] is returned as PsiReference[] through array covariance.
            return new BladeFileReferenceSet(stringLiteralExpressionPsiElement.getContents(), stringLiteralExpressionPsiElement, stringLiteralExpressionPsiElement.getValueRange().getStartOffset()).getAllReferences();
        }
    }
}
