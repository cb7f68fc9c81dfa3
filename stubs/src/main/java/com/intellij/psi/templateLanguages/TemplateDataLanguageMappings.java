// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.Map;

/** The data language chosen for template files of a project: none unless set. */
public class TemplateDataLanguageMappings {
  private static final Key<TemplateDataLanguageMappings> KEY = Key.create("TemplateDataLanguageMappings");
  private final Map<VirtualFile, Language> myMappings = new HashMap<>();

  public static synchronized TemplateDataLanguageMappings getInstance(Project project) {
    TemplateDataLanguageMappings m = project.getUserData(KEY);
    if (m == null) project.putUserData(KEY, m = new TemplateDataLanguageMappings());
    return m;
  }

  public Language getMapping(VirtualFile file) {
    for (VirtualFile f = file; f != null; f = f.getParent()) {
      Language l = myMappings.get(f);
      if (l != null) return l;
    }
    return null;
  }

  public void setMapping(VirtualFile file, Language language) {
    if (language == null) myMappings.remove(file); else myMappings.put(file, language);
  }
}
