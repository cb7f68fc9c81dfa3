// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang;

import com.intellij.lang.Language;

public class PhpLanguage extends Language {
  public static final PhpLanguage INSTANCE = new PhpLanguage();

  private PhpLanguage() { super("PHP"); }
}
