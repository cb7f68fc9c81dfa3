// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.lang.Language;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

import java.util.ArrayList;
import java.util.List;

/** Collects the places of each injection and, when one is done, makes its file with the language's parser. */
public class InjectionRegistrarImpl implements MultiHostRegistrar {
  private final List<PsiFile> myFiles = new ArrayList<>();
  private Language myLanguage;
  private List<DocumentWindowImpl.Place> myPlaces;

  @Override
  public MultiHostRegistrar startInjecting(Language language) {
    if (myPlaces != null) throw new IllegalStateException("startInjecting() before the last doneInjecting()");
    myLanguage = language;
    myPlaces = new ArrayList<>();
    return this;
  }

  @Override
  public MultiHostRegistrar addPlace(String prefix, String suffix, PsiLanguageInjectionHost host, TextRange rangeInsideHost) {
    if (myPlaces == null) throw new IllegalStateException("addPlace() without startInjecting()");
    if (rangeInsideHost.getStartOffset() < 0 || rangeInsideHost.getEndOffset() > host.getTextLength()) {
      throw new IllegalArgumentException("range " + rangeInsideHost + " is outside the host " + host);
    }
    myPlaces.add(new DocumentWindowImpl.Place(host, rangeInsideHost, prefix, suffix));
    return this;
  }

  @Override
  public void doneInjecting() {
    if (myPlaces == null || myPlaces.isEmpty()) throw new IllegalStateException("doneInjecting() with no places");
    PsiLanguageInjectionHost host = myPlaces.get(0).host;
    DocumentWindowImpl document = new DocumentWindowImpl(host.getContainingFile().getViewProvider().getDocument(), myPlaces);
    InjectedFileViewProvider provider = new InjectedFileViewProvider(host.getManager(), myLanguage, document);
    PsiFile file = provider.getPsi(myLanguage);
    if (file == null) throw new IllegalStateException("no parser definition for the injected language " + myLanguage.getID());
    myFiles.add(file);
    myPlaces = null;
  }

  public List<PsiFile> getInjectedFiles() {
    return myFiles;
  }
}
