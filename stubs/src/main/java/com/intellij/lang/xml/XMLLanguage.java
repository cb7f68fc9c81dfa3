// Plain stand-in for the host IDE's API.
package com.intellij.lang.xml;

import com.intellij.lang.Language;

public class XMLLanguage extends Language {
  public static final XMLLanguage INSTANCE = new XMLLanguage(null, "XML");

  protected XMLLanguage(Language base, String id) { super(base, id); }
}
