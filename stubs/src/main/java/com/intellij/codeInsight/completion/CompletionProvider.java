// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.util.ProcessingContext;

public abstract class CompletionProvider<V extends CompletionParameters> {
  protected abstract void addCompletions(V parameters, ProcessingContext context, CompletionResultSet result);
}
