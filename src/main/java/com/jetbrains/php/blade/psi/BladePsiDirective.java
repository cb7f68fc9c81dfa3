/*
 * Contract for directive PSI elements: the directive's element type, its optional parameter and
 * name, and boolean queries, two of which test this directive against another directive passed in.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public interface BladePsiDirective extends PsiElement {
    IElementType getDirectiveElementType();

    @Nullable
    BladePsiDirectiveParameter getParameter();

    boolean isToBeClosed();

    boolean isContinued();

    boolean continues(BladePsiDirective continued);

    boolean isContinuing();

    boolean isClosing();

    boolean closes(BladePsiDirective opening);

    boolean isVariableProvider();

    @Nullable
    @NonNls
    String getName();

    boolean hasMultipleParameters();
}
