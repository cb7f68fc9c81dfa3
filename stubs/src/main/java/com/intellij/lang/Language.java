// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;

public abstract class Language {
  public static final Language ANY = new Language("") {};
  private final String myID;
  private final Language myBase;

  protected Language(String id) { this(null, id); }

  /**
   * Nothing is registered here; IntelliJ's constructor registers the language and rejects a
   * duplicate ID.
   */
  protected Language(Language baseLanguage, String id) {
    myBase = baseLanguage;
    myID = id;
  }

  public String getID() { return myID; }

  public Language getBaseLanguage() { return myBase; }

  public String getDisplayName() { return myID; }

  public LanguageFileType getAssociatedFileType() { return null; }

  public boolean isCaseSensitive() { return false; }

  public final boolean is(Language other) { return this == other; }

  public final boolean isKindOf(Language other) {
    for (Language l = this; l != null; l = l.myBase) if (l == other) return true;
    return false;
  }

  @Override
  public String toString() { return "Language: " + myID; }
}
