// Plain stand-in for the host IDE's API.
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

/** A queued task runs at once on the calling thread, with a fresh indicator. */
public abstract class Task {
  private final Project myProject;

  protected Task(Project project, String title) {
    myProject = project;
  }

  public final Project getProject() {
    return myProject;
  }

  public abstract void run(ProgressIndicator indicator);

  public void queue() {
    run(new ProgressIndicator());
  }

  public abstract static class Backgroundable extends Task {
    public Backgroundable(Project project, String title, boolean canBeCancelled) {
      // canBeCancelled is ignored here.
      super(project, title);
    }
  }
}
