// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.colors;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A named highlighting style; one key per external name. */
public final class TextAttributesKey implements Comparable<TextAttributesKey> {
  private static final Map<String, TextAttributesKey> KEYS = new ConcurrentHashMap<>();
  private final String myExternalName;
  private final TextAttributesKey myFallback;

  private TextAttributesKey(String externalName, TextAttributesKey fallback) {
    myExternalName = externalName;
    myFallback = fallback;
  }

  public static TextAttributesKey createTextAttributesKey(String externalName) {
    return createTextAttributesKey(externalName, null);
  }

  public static TextAttributesKey createTextAttributesKey(String externalName, TextAttributesKey fallbackAttributeKey) {
    return KEYS.computeIfAbsent(externalName, n -> new TextAttributesKey(n, fallbackAttributeKey));
  }

  public String getExternalName() { return myExternalName; }

  public TextAttributesKey getFallbackAttributeKey() { return myFallback; }

  @Override
  public int compareTo(TextAttributesKey o) { return myExternalName.compareTo(o.myExternalName); }

  @Override
  public String toString() { return myExternalName; }
}
