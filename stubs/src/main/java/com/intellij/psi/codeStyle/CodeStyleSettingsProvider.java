// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.options.Configurable;

public abstract class CodeStyleSettingsProvider {
  public abstract Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings);

  public Language getLanguage() { return null; }

  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) { return null; }
}
