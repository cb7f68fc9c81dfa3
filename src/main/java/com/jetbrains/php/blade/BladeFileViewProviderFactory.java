/*
 * Factory the platform calls to create view providers for Blade files; each call ignores the
 * language argument and builds a BladeFileViewProvider whose data language comes from project
 * mappings.
 */
package com.jetbrains.php.blade;

import com.intellij.lang.Language;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.FileViewProviderFactory;
import com.intellij.psi.PsiManager;

import org.jetbrains.annotations.NotNull;

public class BladeFileViewProviderFactory implements FileViewProviderFactory {
  @Override
  @NotNull
  public FileViewProvider createFileViewProvider(@NotNull VirtualFile file, Language language, @NotNull PsiManager psiManager, boolean physical) {
    return new BladeFileViewProvider(psiManager, file, physical);
  }
}
