package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import com.jetbrains.php.blade.psi.BladePsiDirectiveParameter;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.StringLiteralExpression;

import org.jetbrains.annotations.NotNull;

/**
 * Attaches file references to the view name passed to parameters of the EXTENDS, INCLUDE,
 * INCLUDE_IF, INCLUDE_WHEN and COMPONENT directives.
 */
public class BladeFileReferenceContributor extends PsiReferenceContributor {
    public BladeFileReferenceContributor() {
    }

    public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
        // Matches every PHP string element. The provider then narrows this to strings injected
        // into those directive parameters.
        registrar.registerReferenceProvider(PlatformPatterns.psiElement().withElementType(PhpElementTypes.STRING),
                new DirectiveFileReferenceProvider());
    }

    private static class DirectiveFileReferenceProvider extends PsiReferenceProvider {
        private DirectiveFileReferenceProvider() {
        }

        /**
         * Every rejected case returns PsiReference.EMPTY_ARRAY, so callers never receive null.
         */
        @NotNull
        public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
            if (element == null)
                $$$reportNull$$$0(0);
            if (context == null) {
                $$$reportNull$$$0(1);
            }
            if (!(element instanceof StringLiteralExpression)) {
                PsiReference[] references = PsiReference.EMPTY_ARRAY;
                if (references == null)
                    $$$reportNull$$$0(2);
                return references;
            }
            // The string lives in PHP injected into a Blade parameter, so the Blade element is
            // reached through the injection host.
            PsiElement injectionHost = InjectedLanguageManager.getInstance(element.getProject()).getInjectionHost(element);
            if (!(injectionHost instanceof BladePsiDirectiveParameter)) {
                PsiReference[] references = PsiReference.EMPTY_ARRAY;
                if (references == null)
                    $$$reportNull$$$0(3);
                return references;
            }

            IElementType type = ((BladePsiDirectiveParameter) injectionHost).getDirectiveElementType();

            if ((type != BladeTokenTypes.EXTENDS_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_IF_DIRECTIVE
                    && type != BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE
                    && type != BladeTokenTypes.COMPONENT_DIRECTIVE)) {
                PsiReference[] references = PsiReference.EMPTY_ARRAY;
                if (references == null)
                    $$$reportNull$$$0(4);
                return references;
            }

            StringLiteralExpression stringLiteralExpressionPsiElement = (StringLiteralExpression) element;
            // A literal with child elements has embedded expressions, so its text is not a fixed
            // path and gets no references.
            if (stringLiteralExpressionPsiElement.getChildren().length != 0) {
                PsiReference[] references = PsiReference.EMPTY_ARRAY;
                if (references == null) $$$reportNull$$$0(5);
                return references;
            }

            // Only a string with no earlier PSI sibling gets references, which limits this to the
            // leading element of the parameter.
            if (stringLiteralExpressionPsiElement.getPrevPsiSibling() != null) {
                PsiReference[] references = PsiReference.EMPTY_ARRAY;
                if (references == null) $$$reportNull$$$0(6);
                return references;
            }

            // Reference ranges are relative to the literal, so they start at the value inside the
            // quotes. For 'a.b' that start offset is 1.
            BladeFileReferenceSet bladeFileReferenceSet = new BladeFileReferenceSet(stringLiteralExpressionPsiElement.getContents(), stringLiteralExpressionPsiElement, stringLiteralExpressionPsiElement.getValueRange().getStartOffset());

            FileReference[] fileReferences = bladeFileReferenceSet.getAllReferences();

            if (fileReferences == null) $$$reportNull$$$0(7);
            // The FileReference[] is returned as PsiReference[] through array covariance.
            return (PsiReference[]) fileReferences;
        }

        /**
         * Ids 0 and 1 mean a null element or context and throw IllegalArgumentException. Ids 2 to
         * 7 mean a null result at one of the exits and throw IllegalStateException.
         */
        private static void $$$reportNull$$$0(int argumentId) {
            String message;
            switch (argumentId) {
                default:
                    message = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    message = "@NotNull method %s.%s must not return null";
                    break;
            }
            Object[] objects;
            switch (argumentId) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    objects = new Object[2];
                    break;
                default:
                    objects = new Object[3];
                    break;
            }

            switch (argumentId) {
                case 1:
                    objects[0] = "context";
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    objects[0] = "com/jetbrains/php/blade/injection/BladeFileReferenceContributor$DirectiveFileReferenceProvider";
                    break;
                default:
                    objects[0] = "element";
                    break;
            }

            switch (argumentId) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    objects[1] = "getReferencesByElement";
                    break;
                default:
                    objects[1] = "com/jetbrains/php/blade/injection/BladeFileReferenceContributor$DirectiveFileReferenceProvider";
                    break;
            }

            switch (argumentId) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    break;
                default:
                    objects[2] = "getReferencesByElement";
                    break;
            }

            // Argument ids fill three format values (parameter, class, method); return ids fill
            // only two (class, method).
            String formatted = String.format(message, objects);
            RuntimeException exception;
            switch (argumentId) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    exception = new IllegalStateException(formatted);
                    break;
                default:
                    exception = new IllegalArgumentException(formatted);
                    break;
            }

            throw exception;
        }
    }
}
