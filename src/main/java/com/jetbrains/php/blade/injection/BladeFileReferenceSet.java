package com.jetbrains.php.blade.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * References over a view name such as "layouts.app": dots separate folders under resources/views,
 * and the last name is the file NAME.blade.php.
 */
public class BladeFileReferenceSet extends FileReferenceSet {
  private static final String VIEWS_ROOT = "resources/views";
  private static final String VIEW_EXTENSION = ".blade.php";

  public BladeFileReferenceSet(@NotNull String text, @NotNull PsiElement element, int startInElement) {
    super(text, element, startInElement, null, true);
  }

  @Override
  public String getSeparatorString() {
    return ".";
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    Project project = getElement().getProject();
    VirtualFile baseDir = project.getBaseDir();
    VirtualFile views = baseDir == null ? null : baseDir.findFileByRelativePath(VIEWS_ROOT);
    PsiDirectory directory = views == null ? null : PsiManager.getInstance(project).findDirectory(views);
    return directory == null ? Collections.emptyList() : Collections.singletonList(directory);
  }

  @Override
  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text) {
      @Override
      protected void innerResolveInContext(String text, PsiFileSystemItem context, Collection<ResolveResult> result, boolean caseSensitive) {
        super.innerResolveInContext(isLast() ? text + VIEW_EXTENSION : text, context, result, caseSensitive);
      }
    };
  }
}
