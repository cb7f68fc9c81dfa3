// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named highlighting style; one key per external name. */
public final class TextAttributesKey {
  private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();
  private final String myExternalName;

  private TextAttributesKey(String externalName) { myExternalName = externalName; }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return KEYS.computeIfAbsent(externalName, TextAttributesKey::new);
  }

  public String getExternalName() { return myExternalName; }

  @Override
  public String toString() { return myExternalName; }
}
