// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** The data languages chosen for template files: the stand-in has no settings, so no file is mapped. */
public class TemplateDataLanguageMappings {
  private static final TemplateDataLanguageMappings INSTANCE = new TemplateDataLanguageMappings();

  public static TemplateDataLanguageMappings getInstance(Project project) { return INSTANCE; }

  /**
   * Always null here; the IDE returns the data language configured for the file.
   */
  public Language getMapping(VirtualFile file) { return null; }
}
