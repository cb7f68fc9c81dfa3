// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** No substitutors are registered: the language stays as is. */
public final class LanguageSubstitutors {
  public static final LanguageSubstitutors INSTANCE = new LanguageSubstitutors();

  public Language substituteLanguage(Language lang, VirtualFile file, Project project) { return lang; }
}
