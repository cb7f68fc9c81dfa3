// Plain stand-in for the host IDE's API.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static final Application APPLICATION = new Application();

  public static Application getApplication() {
    return APPLICATION;
  }
}
