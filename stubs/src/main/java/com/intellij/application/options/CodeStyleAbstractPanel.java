// Plain stand-in for the host IDE's API.
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

public abstract class CodeStyleAbstractPanel {
  public abstract JComponent getPanel();

  public abstract void apply(CodeStyleSettings settings);
}
