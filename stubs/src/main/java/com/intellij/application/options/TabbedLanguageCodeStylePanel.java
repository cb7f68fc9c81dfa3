// Plain stand-in for the host IDE's API.
package com.intellij.application.options;

import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/** A language's code style page as tabs; initTabs adds them (by default the indent options tab). */
public class TabbedLanguageCodeStylePanel extends CodeStyleAbstractPanel {
  private final Language myLanguage;
  private final JTabbedPane myTabs = new JTabbedPane();
  private JTextField myIndentField;

  public TabbedLanguageCodeStylePanel(Language language, CodeStyleSettings currentSettings, CodeStyleSettings settings) {
    super(currentSettings, settings);
    myLanguage = language;
    initTabs(settings);
    reset(settings);
  }

  protected void initTabs(CodeStyleSettings settings) {
    addIndentOptionsTab(settings);
  }

  protected void addIndentOptionsTab(CodeStyleSettings settings) {
    JPanel tab = new JPanel();
    myIndentField = new JTextField(4);
    JLabel label = new JLabel("Indent:");
    label.setLabelFor(myIndentField);
    tab.add(label);
    tab.add(myIndentField);
    myTabs.addTab("Tabs and Indents", tab);
  }

  @Override
  public JComponent getPanel() { return myTabs; }

  /** The indent field's value, or null when it is not a positive number. */
  private Integer indentValue() {
    try {
      int n = Integer.parseInt(myIndentField.getText().trim());
      return n > 0 ? n : null;
    }
    catch (NumberFormatException e) {
      return null;
    }
  }

  @Override
  public void apply(CodeStyleSettings settings) {
    Integer n = myIndentField == null ? null : indentValue();
    if (n != null) settings.setIndentSize(myLanguage, n);
  }

  @Override
  public boolean isModified(CodeStyleSettings settings) {
    Integer n = myIndentField == null ? null : indentValue();
    return n != null && n != settings.getIndentSize(myLanguage);
  }

  @Override
  public void reset(CodeStyleSettings settings) {
    if (myIndentField != null) myIndentField.setText(String.valueOf(settings.getIndentSize(myLanguage)));
  }
}
