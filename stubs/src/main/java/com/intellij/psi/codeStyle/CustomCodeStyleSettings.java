// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

public abstract class CustomCodeStyleSettings {
  /**
   * Ignores both arguments; IntelliJ keeps the tag name and container.
   */
  protected CustomCodeStyleSettings(String tagName, CodeStyleSettings container) {
  }
}
