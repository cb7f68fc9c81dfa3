// Plain stand-in for the host IDE's API.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;

public interface XmlTokenType {
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", XMLLanguage.INSTANCE);
  IElementType XML_REAL_WHITE_SPACE = new IElementType("XML_REAL_WHITE_SPACE", XMLLanguage.INSTANCE);
  IElementType XML_COMMENT_START = new IElementType("XML_COMMENT_START", XMLLanguage.INSTANCE);
  IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", XMLLanguage.INSTANCE);
  IElementType XML_COMMENT_END = new IElementType("XML_COMMENT_END", XMLLanguage.INSTANCE);
}
