// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;

/** The view provider of an injected file: no virtual file, its document is the DocumentWindow over the host. */
public class InjectedFileViewProvider extends FileViewProvider {
  private final Language myLanguage;
  private final DocumentWindowImpl myDocument;

  InjectedFileViewProvider(PsiManager manager, Language language, DocumentWindowImpl document) {
    // No virtual file here, unlike the platform, where an injected file has a VirtualFileWindow.
    super(manager, null, false);
    myLanguage = language;
    myDocument = document;
  }

  @Override
  public Language getBaseLanguage() {
    return myLanguage;
  }

  @Override
  public Document getDocument() {
    return myDocument;
  }

  public DocumentWindowImpl getDocumentWindow() {
    return myDocument;
  }

  public PsiLanguageInjectionHost getHost() {
    return myDocument.getHost();
  }

  @Override
  public FileType getFileType() {
    return myLanguage.getAssociatedFileType();
  }

  @Override
  public String toString() {
    return "InjectedFileViewProvider(" + myLanguage.getID() + " in " + getHost() + ")";
  }
}
