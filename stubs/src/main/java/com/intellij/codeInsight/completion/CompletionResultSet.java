// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.function.BiConsumer;

/** Passes on the elements its matcher accepts, with the matcher: a choice replaces its prefix. */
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
    if (matcher.prefixMatches(element.getLookupString())) consumer.accept(element, matcher);
  }
}
