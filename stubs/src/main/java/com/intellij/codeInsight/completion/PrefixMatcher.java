// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

public class PrefixMatcher {
  private final String prefix;

  public PrefixMatcher(String prefix) { this.prefix = prefix; }

  public String getPrefix() { return prefix; }

  /**
   * Case-insensitive prefix only; the IDE's matcher also accepts camel humps.
   */
  public boolean prefixMatches(String name) { return name.regionMatches(true, 0, prefix, 0, prefix.length()); }
}
