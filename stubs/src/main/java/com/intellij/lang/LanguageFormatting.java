// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.formatting.FormattingModelBuilder;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.formatter.PhpFormattingModelBuilder;

import host.Extensions;

import java.util.List;

public class LanguageFormatting {
  public static final LanguageFormatting INSTANCE = new LanguageFormatting();
  private static final FormattingModelBuilder HOST_PHP = new PhpFormattingModelBuilder();

  public FormattingModelBuilder forLanguage(Language language) {
    List<FormattingModelBuilder> builders = Extensions.forLanguage("com.intellij.lang.formatter", language, FormattingModelBuilder.class);
    if (!builders.isEmpty()) return builders.get(0);
    // This PHP fallback exists only in this stub; IntelliJ returns registered builders only.
    return language == PhpLanguage.INSTANCE ? HOST_PHP : null;
  }
}
