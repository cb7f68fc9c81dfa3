// Plain stand-in for the host IDE's API.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import host.Extensions;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Indent size per language (default 4) and the custom settings of each registered provider. */
public class CodeStyleSettings implements Cloneable {
  public static final int DEFAULT_INDENT_SIZE = 4;
  private final Map<String, Integer> myIndentSizes = new HashMap<>();
  private final Map<CodeStyleSettingsProvider, CustomCodeStyleSettings> myCustomSettings = new LinkedHashMap<>();

  public CodeStyleSettings() {
    for (CodeStyleSettingsProvider provider : Extensions.instances("com.intellij.codeStyleSettingsProvider", CodeStyleSettingsProvider.class)) {
      CustomCodeStyleSettings custom = provider.createCustomSettings(this);
      if (custom != null) myCustomSettings.put(provider, custom);
    }
  }

  public int getIndentSize(Language language) { return myIndentSizes.getOrDefault(language.getID(), DEFAULT_INDENT_SIZE); }

  public void setIndentSize(Language language, int size) { myIndentSizes.put(language.getID(), size); }

  public Map<String, Integer> getIndentSizes() { return myIndentSizes; }

  public <T extends CustomCodeStyleSettings> T getCustomSettings(Class<T> cls) {
    for (CustomCodeStyleSettings s : myCustomSettings.values()) if (cls.isInstance(s)) return cls.cast(s);
    return null;
  }

  public CustomCodeStyleSettings getCustomSettings(CodeStyleSettingsProvider provider) { return myCustomSettings.get(provider); }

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
