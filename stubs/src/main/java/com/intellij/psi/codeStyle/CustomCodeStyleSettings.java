// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

/** Settings a plug-in keeps inside CodeStyleSettings, under its own tag. */
public abstract class CustomCodeStyleSettings {
  private final String myTagName;
  private final CodeStyleSettings myContainer;

  protected CustomCodeStyleSettings(String tagName, CodeStyleSettings container) {
    myTagName = tagName;
    myContainer = container;
  }

  public String getTagName() { return myTagName; }

  public CodeStyleSettings getContainer() { return myContainer; }
}
