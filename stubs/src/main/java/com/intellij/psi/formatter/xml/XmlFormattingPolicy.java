// Plain stand-in for the host IDE's API.
package com.intellij.psi.formatter.xml;

import com.intellij.psi.codeStyle.CodeStyleSettings;

public class XmlFormattingPolicy {
  private final CodeStyleSettings mySettings;

  public XmlFormattingPolicy(CodeStyleSettings settings) { mySettings = settings; }

  public CodeStyleSettings getSettings() { return mySettings; }
}
