// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import host.Extensions;

import java.util.HashMap;
import java.util.Map;

/** Indent size per language (default 4) and the custom settings of each registered provider. */
public class CodeStyleSettings {
  final Map<String, Integer> myIndentSizes = new HashMap<>();
  private final Map<CodeStyleSettingsProvider, CustomCodeStyleSettings> myCustomSettings = new HashMap<>();

  public CodeStyleSettings() {
    for (CodeStyleSettingsProvider p : Extensions.instances("com.intellij.codeStyleSettingsProvider", CodeStyleSettingsProvider.class)) {
      myCustomSettings.put(p, p.createCustomSettings(this));
    }
  }

  public int getIndentSize(Language language) { return myIndentSizes.getOrDefault(language.getID(), 4); }

  public void setIndentSize(Language language, int size) { myIndentSizes.put(language.getID(), size); }

  public CustomCodeStyleSettings getCustomSettings(CodeStyleSettingsProvider provider) { return myCustomSettings.get(provider); }

  /**
   * Only the indent sizes are copied and the custom settings keep their own, unlike the IDE, which
   * copies those as well.
   */
  public void copyFrom(CodeStyleSettings from) {
    myIndentSizes.clear();
    myIndentSizes.putAll(from.myIndentSizes);
  }

  @Override
  public CodeStyleSettings clone() {
    CodeStyleSettings copy = new CodeStyleSettings();
    copy.copyFrom(this);
    return copy;
  }
}
