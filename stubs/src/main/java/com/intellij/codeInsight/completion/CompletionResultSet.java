// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.BiConsumer;

/** Passes on the elements its prefix matcher accepts, each with that matcher (its prefix is what a choice replaces). */
public final class CompletionResultSet {
  private final PrefixMatcher matcher;
  private final BiConsumer<LookupElement, PrefixMatcher> consumer;

  public CompletionResultSet(PrefixMatcher matcher, BiConsumer<LookupElement, PrefixMatcher> consumer) {
    this.matcher = matcher;
    this.consumer = consumer;
  }

  public PrefixMatcher getPrefixMatcher() { return matcher; }

  public CompletionResultSet withPrefixMatcher(PrefixMatcher matcher) { return new CompletionResultSet(matcher, consumer); }

  public CompletionResultSet withPrefixMatcher(String prefix) { return withPrefixMatcher(new PrefixMatcher(prefix)); }

  public void addElement(LookupElement element) {
    if (matcher.prefixMatches(element)) consumer.accept(element, matcher);
  }

  public void addAllElements(Iterable<? extends LookupElement> elements) {
    for (LookupElement e : elements) addElement(e);
  }
}
