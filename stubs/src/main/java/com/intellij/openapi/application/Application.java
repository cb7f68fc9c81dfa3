// Plain stand-in for the host IDE's API.
package com.intellij.openapi.application;

/** One thread plays every part: what is handed to the "UI thread" or a read action runs at once. */
public final class Application {
  public void invokeAndWait(Runnable runnable) {
    runnable.run();
  }

  public void invokeLater(Runnable runnable) {
    runnable.run();
  }
}
