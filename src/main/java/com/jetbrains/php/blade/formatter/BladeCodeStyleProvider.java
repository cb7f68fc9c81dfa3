/*
 * Registers Blade with the code style settings: it supplies the language, a BladeFormatterOptions
 * custom settings object, and a settings page titled "Blade" whose panel shows only the indent
 * options tab.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.application.options.CodeStyleAbstractConfigurable;
import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.TabbedLanguageCodeStylePanel;
import com.intellij.lang.Language;
import com.intellij.openapi.options.Configurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsProvider;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;
import com.jetbrains.php.blade.BladeLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeCodeStyleProvider extends CodeStyleSettingsProvider {
  @NotNull
  public Configurable createSettingsPage(CodeStyleSettings settings, CodeStyleSettings originalSettings) {
    return new MyConfigurable(settings, originalSettings);
  }

  @Nullable
  public Language getLanguage() {
    return BladeLanguage.INSTANCE;
  }

  public CustomCodeStyleSettings createCustomSettings(CodeStyleSettings settings) {
    return new BladeFormatterOptions(settings);
  }

  /**
   * Passes the editable and original settings to the base configurable under the display name
   * "Blade".
   */
  private static class MyConfigurable extends CodeStyleAbstractConfigurable {
    private MyConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings cloneSettings) {
      super(settings, cloneSettings, "Blade");
    }

    protected CodeStyleAbstractPanel createPanel(CodeStyleSettings settings) {
      // The panel is built from the current settings. Its initTabs override adds just the indent
      // options tab, so no other Blade-specific tabs appear.
      return new TabbedLanguageCodeStylePanel(BladeLanguage.INSTANCE, getCurrentSettings(), settings) {
        protected void initTabs(CodeStyleSettings settings) {
          addIndentOptionsTab(settings);
        }
      };
    }

    /**
     * No help topic is linked to this page.
     */
    public String getHelpTopic() {
      return null;
    }
  }
}
