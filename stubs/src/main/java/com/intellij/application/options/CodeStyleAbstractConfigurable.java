// Plain stand-in for the host IDE's API.
package com.intellij.application.options;

import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

/** The panel edits the clone; apply stores the panel into the clone and copies that to the settings. */
public abstract class CodeStyleAbstractConfigurable implements Configurable {
  private final CodeStyleSettings mySettings;
  private final CodeStyleSettings myCloneSettings;
  private final String myDisplayName;
  private CodeStyleAbstractPanel myPanel;

  public CodeStyleAbstractConfigurable(CodeStyleSettings settings, CodeStyleSettings cloneSettings, String displayName) {
    mySettings = settings;
    myCloneSettings = cloneSettings;
    myDisplayName = displayName;
  }

  protected abstract CodeStyleAbstractPanel createPanel(CodeStyleSettings settings);

  public CodeStyleSettings getCurrentSettings() { return mySettings; }

  @Override
  public String getDisplayName() { return myDisplayName; }

  @Override
  public JComponent createComponent() {
    myPanel = createPanel(myCloneSettings);
    return myPanel.getPanel();
  }

  @Override
  public void apply() {
    myPanel.apply(myCloneSettings);
    mySettings.copyFrom(myCloneSettings);
  }

  @Override
  public void disposeUIResources() { myPanel = null; }
}
