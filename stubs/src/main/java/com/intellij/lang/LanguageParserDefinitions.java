// Plain stand-in for the host IDE's API.
package com.intellij.lang;

import host.Extensions;

import java.util.List;

/** The parser definitions registered as "com.intellij.lang.parserDefinition" (plugin.xml or the host's own). */
public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  public ParserDefinition forLanguage(Language language) {
    if (language == null) return null;
    List<ParserDefinition> list = Extensions.forLanguage("com.intellij.lang.parserDefinition", language, ParserDefinition.class);
    return list.isEmpty() ? null : list.get(0);
  }
}
