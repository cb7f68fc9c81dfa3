// Plain stand-in for the host IDE's API.
package com.intellij.ui;

import com.intellij.openapi.project.Project;

public final class AppUIUtil {
  public static void invokeLaterIfProjectAlive(Project project, Runnable runnable) {
    // Runs at once on the calling thread. The IDE defers it to the UI thread and skips a disposed
    // project.
    runnable.run();
  }
}
