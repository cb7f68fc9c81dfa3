// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import com.intellij.lang.html.HTMLLanguage;

import javax.swing.Icon;

public class StdFileTypes {
  public static final LanguageFileType HTML = new LanguageFileType(HTMLLanguage.INSTANCE) {
    @Override
    public String getName() { return "HTML"; }

    @Override
    public String getDescription() { return "HTML"; }

    @Override
    public String getDefaultExtension() { return "html"; }

    // No icon here, unlike the IDE's HTML type.
    @Override
    public Icon getIcon() { return null; }
  };
}
