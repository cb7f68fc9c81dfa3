/*
 * Element manipulator for Blade injection hosts, giving the platform a way to change a host's text
 * when an injected fragment is edited.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class BladeInjectionHostElementManipulator extends AbstractElementManipulator<BladePsiLanguageInjectionHost> {
    @Override
    public BladePsiLanguageInjectionHost handleContentChange(
        @NotNull BladePsiLanguageInjectionHost element,
        @NotNull TextRange range, String newContent
    ) throws IncorrectOperationException {
        // Delegates to the host, which decides how the range is replaced.
        return element.handleContentChange(range, newContent);
    }
}
