/*
 * Root PSI for a Blade file with a fixed language and file type. getDirectives returns a flat list
 * of directives drawn from the file's direct children.
 */
package com.jetbrains.php.blade.psi;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.blade.BladeLanguage;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BladeFileImpl extends PsiFileBase {
    public BladeFileImpl(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, BladeLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public FileType getFileType() {
        return BladeFileType.INSTANCE;
    }

    @NotNull
    public BladePsiDirective[] getDirectives() {
        List<BladePsiDirective> list = new ArrayList<>();

        // Children are examined in document order and only at the top level; a PHP block adds its
        // opening directive and, when it has one, its closing directive, so a complete block
        // yields two entries.
        for (PsiElement element : getChildren()) {
            if (element instanceof BladePsiDirective) {
                list.add((BladePsiDirective) element);
            } else if (element instanceof BladePhpBlockPsiImpl) {
                list.add(((BladePhpBlockPsiImpl) element).getOpeningDirective());
                ContainerUtil.addIfNotNull(list, ((BladePhpBlockPsiImpl) element).getClosingDirective());
            }
        }

        return list.toArray(new BladePsiDirective[list.size()]);
    }
}
