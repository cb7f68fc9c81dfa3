// Plain stand-in for the host IDE's API.
package com.intellij.psi.xml;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public interface XmlElementType {
  IFileElementType HTML_FILE = new IFileElementType("HTML_FILE", HTMLLanguage.INSTANCE);
  IElementType XML_TEXT = new IElementType("XML_TEXT", XMLLanguage.INSTANCE);
  IElementType XML_COMMENT = new IElementType("XML_COMMENT", XMLLanguage.INSTANCE);
}
