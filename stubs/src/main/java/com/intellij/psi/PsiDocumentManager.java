// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

/** Trees follow their documents on the next look, so commits have nothing to do; reparsing drops the trees. */
public class PsiDocumentManager {
  private static final Key<PsiDocumentManager> KEY = Key.create("PsiDocumentManager");
  private final Project myProject;

  protected PsiDocumentManager(Project project) {
    myProject = project;
  }

  public static synchronized PsiDocumentManager getInstance(Project project) {
    PsiDocumentManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new PsiDocumentManager(project));
    return manager;
  }

  /** The file's document; a DocumentWindow for an injected file. */
  public Document getDocument(PsiFile file) {
    return file.getViewProvider().getDocument();
  }

  public void commitDocument(Document document) {
  }

  /** Drops the trees of the files, so that the next look lexes and parses them again. */
  public void reparseFiles(Collection<? extends VirtualFile> files, boolean includeOpenFiles) {
    PsiManager manager = PsiManager.getInstance(myProject);
    for (VirtualFile file : files) {
      FileViewProvider provider = manager.findViewProvider(file);
      if (provider != null) provider.dropTrees();
    }
  }
}
