// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import host.Extensions;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** One per project; view providers are made once per file, through the language's lang.fileViewProviderFactory. */
public class PsiManager {
  private static final Key<PsiManager> KEY = Key.create("PsiManager");
  private final Project myProject;
  private final Map<VirtualFile, FileViewProvider> myProviders = new ConcurrentHashMap<>();

  protected PsiManager(Project project) { myProject = project; }

  public static synchronized PsiManager getInstance(Project project) {
    PsiManager m = project.getUserData(KEY);
    if (m == null) project.putUserData(KEY, m = new PsiManager(project));
    return m;
  }

  public Project getProject() { return myProject; }

  public FileViewProvider findViewProvider(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    return myProviders.computeIfAbsent(file, this::createViewProvider);
  }

  private FileViewProvider createViewProvider(VirtualFile file) {
    FileType type = file.getFileType();
    Language lang = type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : PlainTextLanguage.INSTANCE;
    List<FileViewProviderFactory> factories =
      Extensions.forLanguage("com.intellij.lang.fileViewProviderFactory", lang, FileViewProviderFactory.class);
    if (!factories.isEmpty()) return factories.get(0).createFileViewProvider(file, lang, this, true);
    return new SingleRootFileViewProvider(this, file, true, lang);
  }

  public PsiFile findFile(VirtualFile file) {
    FileViewProvider provider = findViewProvider(file);
    return provider == null ? null : provider.getPsi(provider.getBaseLanguage());
  }

  /**
   * A new PsiDirectory comes back on each call, unlike the IDE, which caches one per directory, so
   * compare results with equals, not ==.
   */
  public PsiDirectory findDirectory(VirtualFile file) { return file != null && file.isDirectory() ? new PsiDirectory(this, file) : null; }

}
