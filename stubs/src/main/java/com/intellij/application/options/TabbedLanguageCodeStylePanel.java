// Plain stand-in for the host IDE's API.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final JTabbedPane myTabs = new JTabbedPane();
  private JTextField myIndentField;

  /**
   * currentSettings is ignored and only one indent tab is built here; IntelliJ's panel adds
   * further tabs such as spaces, wrapping and blank lines.
   */
  public TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    myLanguage = language;
    initTabs(settings);
  }

  protected void initTabs(CodeStyleSettings settings) {
    addIndentOptionsTab(settings);
  }

  protected void addIndentOptionsTab(CodeStyleSettings settings) {
    JPanel tab = new JPanel();
    myIndentField = new JTextField(String.valueOf(settings.getIndentSize(myLanguage)), 4);
    tab.add(new JLabel("Indent:"));
    tab.add(myIndentField);
    myTabs.addTab("Tabs and Indents", tab);
  }

  @Override
  public JComponent getPanel() { return myTabs; }

  @Override
  public void apply(CodeStyleSettings settings) {
    if (myIndentField == null) return;
    try {
      int n = Integer.parseInt(myIndentField.getText().trim());
      if (n > 0) settings.setIndentSize(myLanguage, n);
    }
    catch (NumberFormatException ignored) {
      // an invalid field keeps the old size
    }
  }
}
