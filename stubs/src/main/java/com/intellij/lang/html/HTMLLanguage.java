// Plain stand-in for the host IDE's API.
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLLanguage;

/** HTML is a kind of XML. */
public class HTMLLanguage extends XMLLanguage {
  public static final HTMLLanguage INSTANCE = new HTMLLanguage();

  private HTMLLanguage() { super(XMLLanguage.INSTANCE, "HTML"); }
}
