/*
 * Declares the single Blade template language, identified as "Blade", with its associated file
 * type, a localized display name from the message bundle, and case-sensitive matching.
 */
package com.jetbrains.php.blade;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.templateLanguages.TemplateLanguage;

import org.jetbrains.annotations.NotNull;

/**
 * Being a TemplateLanguage, Blade would be refused as a data language by BladeFileViewProvider,
 * which then falls back to plain text.
 */
public class BladeLanguage extends Language implements TemplateLanguage {
  public static final Language INSTANCE = new BladeLanguage();

  private BladeLanguage() {
    super("Blade");
  }

  public LanguageFileType getAssociatedFileType() {
    return BladeFileType.INSTANCE;
  }

  @NotNull
  public String getDisplayName() {
    return BladeBundle.message("language.name");
  }

  public boolean isCaseSensitive() {
    return true;
  }
}
