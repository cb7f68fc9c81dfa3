// Plain stand-in for the host IDE's API.
package com.intellij.openapi.project;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

/** A project rooted at a directory; holds per-project data (services, caches) as user data. */
public class Project extends UserDataHolderBase {
  private final File myRoot;
  private final VirtualFile myBaseDir;
  private boolean myDisposed;

  public Project(File root) {
    myRoot = root.getAbsoluteFile();
    myBaseDir = VirtualFile.of(myRoot);
  }

  public String getName() { return myRoot.getName(); }

  public String getBasePath() { return myRoot.getPath(); }

  public VirtualFile getBaseDir() { return myBaseDir; }

  /**
   * Always false; nothing here disposes a project.
   */
  public boolean isDisposed() { return myDisposed; }

  @Override
  public String toString() { return "Project(" + myRoot + ")"; }
}
