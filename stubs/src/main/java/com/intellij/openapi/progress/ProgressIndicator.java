// Plain stand-in for the host IDE's API.
package com.intellij.openapi.progress;

/** Nobody watches or cancels a task run at once. */
public class ProgressIndicator {
  public void setIndeterminate(boolean indeterminate) {
  }

  public void setFraction(double fraction) {
  }

  public boolean isCanceled() {
    return false;
  }
}
