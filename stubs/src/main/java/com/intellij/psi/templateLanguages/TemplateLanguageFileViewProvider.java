// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.Set;

/** A view provider of a template file (the FileViewProvider methods are those of the provider class). */
public interface TemplateLanguageFileViewProvider {
  Language getTemplateDataLanguage();

  Language getBaseLanguage();

  Set<Language> getLanguages();

  PsiFile getPsi(Language language);

  VirtualFile getVirtualFile();

  PsiManager getManager();

  Document getDocument();

  CharSequence getContents();

  PsiElement findElementAt(int offset, Language language);
}
