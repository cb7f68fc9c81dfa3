/*
 * Injects the parameter of an include-if style directive as PHP that checks `$__env->exists(...)`
 * and then echoes `$__env->make(...)`, with the parameter text appearing in both calls. `register`
 * maps the first copy to the host and writes the second copy as plain suffix text.
 * `convertInjectedRangeToInnerVisible` maps ranges in that generated PHP back into the text
 * between the directive's parentheses. The injection is not configurable; its fixed parts are
 * shown through `getUnmodifiablePresentableDescription`.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public class BladeIncludeIfInjectionInfo extends BladeInjectionInfo {
    /**
     * Goes between the two copies of the parameter: it closes the `exists` call and the `if`
     * condition, then opens the `make` call.
     */
    private static final String MY_MIDDLE_PART = "))\n  echo $__env->make(";

    public BladeIncludeIfInjectionInfo() {
        super("<?php if ($__env->exists(",
                ", array_except(get_defined_vars(), array('__data', '__path')))->render(); ?>",
                BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT);
    }

    @Override
    public int getBladePrefixLength() {
        // The opening and closing parentheses of the parameter are Blade text outside the injected
        // PHP, one character each.
        return "(".length();
    }

    @Override
    public int getBladeSuffixLength() {
        return ")".length();
    }

    @Override
    public boolean isConfigurable() {
        return false;
    }

    @Nullable
    @Override
    public String getUnmodifiablePresentableDescription() {
        return "(\"" + getPhpPrefix() + "\", " + "\"" + MY_MIDDLE_PART + "\", " + "\"" + getPhpSuffix() + "\")";
    }

    @Nullable
    @Override
    public TextRange convertInjectedRangeToInnerVisible(BladePsiLanguageInjectionHost host, TextRange injected,
                                                        int length, boolean showEmptyBorderIntersections) {
        // For host text `('a')` of length 5, the visible length is 5 - 1 - 1 = 3.
        int visibleTextLength = host.getTextLength() - getBladePrefixLength() - getBladeSuffixLength();

        // Offsets are in the injected PHP, where the visible text starts at the PHP prefix length
        // P. Ranges wholly before it, or past it, including inside the suffix copy, map to
        // nothing.
        if (injected.getEndOffset() < getPhpPrefix().length() || injected.getStartOffset() > getPhpPrefix().length() + visibleTextLength) {
            return null;
        }

        if (!showEmptyBorderIntersections && (injected.getEndOffset() == getPhpPrefix().length() ||
                injected.getStartOffset() == getPhpPrefix().length() + visibleTextLength)) {
            // ranges that only touch the border of the visible text are skipped
            return null;
        }

        // With visible length 3, the injected range [P-2, P+2) gives trimmedStart 0 and trimmedEnd
        // 2, which becomes host range (1,3) after shifting by the opening parenthesis.
        int trimmedStart = Math.max(injected.getStartOffset() - getPhpPrefix().length(), 0);
        int trimmedEnd = Math.min(injected.getEndOffset() - getPhpPrefix().length(), visibleTextLength);
        return TextRange.create(getBladePrefixLength() + trimmedStart, getBladePrefixLength() + trimmedEnd);
    }

    @Override
    public void register(MultiHostRegistrar registrar, BladePsiLanguageInjectionHost host, PsiElement child) {
        // The child's offset in the host bounds the injected place. Only this range is tied to the
        // host; its duplicate in the suffix is fixed text.
        int startOffsetInParent = child.getStartOffsetInParent();
        TextRange rangeInsideHost = new TextRange(startOffsetInParent, startOffsetInParent + child.getTextLength());

        String suffix = MY_MIDDLE_PART + rangeInsideHost.substring(host.getText()) + getPhpSuffix();
        registrar.startInjecting(PhpLanguage.INSTANCE).
                addPlace(getPhpPrefix(), suffix, host, rangeInsideHost).
                doneInjecting();
    }

    @Override
    @NonNls
    public String toString() {
        // Debug text listing the fixed prefix, middle part and suffix.
        return "BIIInfo{" +
                "prefix='" + getPhpPrefix() + '\'' +
                ", middlePart='" + MY_MIDDLE_PART +
                "', suffix='" + getPhpSuffix() + "\\}";
    }
}
