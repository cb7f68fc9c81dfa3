// Plain stand-in for the host IDE's API.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

/** Every file under the project's root. */
public class GlobalSearchScope {
  /**
   * Has no contains(), unlike the platform's scope; it only carries the project.
   */
  private final Project myProject;

  protected GlobalSearchScope(Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }

  public static GlobalSearchScope allScope(Project project) {
    return new GlobalSearchScope(project);
  }
}
