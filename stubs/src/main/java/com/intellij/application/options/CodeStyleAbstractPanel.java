// Plain stand-in for the host IDE's API.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

public abstract class CodeStyleAbstractPanel {
  private final CodeStyleSettings myCurrentSettings;
  private final CodeStyleSettings mySettings;

  protected CodeStyleAbstractPanel(CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    myCurrentSettings = currentSettings;
    mySettings = settings;
  }

  public abstract JComponent getPanel();

  public abstract void apply(CodeStyleSettings settings);

  public abstract boolean isModified(CodeStyleSettings settings);

  public abstract void reset(CodeStyleSettings settings);

  protected CodeStyleSettings getSettings() { return mySettings; }

  protected CodeStyleSettings getCurrentSettings() { return myCurrentSettings; }
}
