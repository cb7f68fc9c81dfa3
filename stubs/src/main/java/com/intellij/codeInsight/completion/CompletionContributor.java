// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;

import java.util.ArrayList;
import java.util.List;

public abstract class CompletionContributor {
  private final List<Object[]> providers = new ArrayList<>();

  public final void extend(CompletionType type, ElementPattern<? extends PsiElement> place, CompletionProvider<CompletionParameters> provider) {
    providers.add(new Object[]{type, place, provider});
  }

  @SuppressWarnings("unchecked")
  public void fillCompletionVariants(CompletionParameters parameters, CompletionResultSet result) {
    // Every matching provider runs here; IntelliJ also stops early once the result set is stopped.
    for (Object[] p : providers) {
      ProcessingContext context = new ProcessingContext();
      if (p[0] == parameters.getCompletionType() && ((ElementPattern<?>)p[1]).accepts(parameters.getPosition(), context)) {
        ((CompletionProvider<CompletionParameters>)p[2]).addCompletions(parameters, context, result);
      }
    }
  }
}
