// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.Language;

public class PlainTextLanguage extends Language {
  public static final PlainTextLanguage INSTANCE = new PlainTextLanguage();

  private PlainTextLanguage() { super("TEXT"); }
}
