// Plain stand-in for the host IDE's API.
package com.intellij.lang.injection;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.DocumentWindowImpl;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.impl.source.tree.injected.InjectionRegistrarImpl;
import host.Extensions;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered multiHostInjectors for a valid host; the injected files are cached on the host until the
 * text of its file changes.
 */
public class InjectedLanguageManager {
  private static final Key<InjectedLanguageManager> KEY = Key.create("InjectedLanguageManager");
  private static final Key<Pair<Long, List<PsiFile>>> INJECTED = Key.create("injected files");
  private final Project myProject;

  protected InjectedLanguageManager(Project project) {
    myProject = project;
  }

  public static synchronized InjectedLanguageManager getInstance(Project project) {
    InjectedLanguageManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new InjectedLanguageManager(project));
    return manager;
  }

  /** The files injected into the host, each with the range of the host it covers; null when there are none. */
  public List<Pair<PsiElement, TextRange>> getInjectedPsiFiles(PsiElement host) {
    List<Pair<PsiElement, TextRange>> result = new ArrayList<>();
    for (PsiFile file : injectedFiles(host)) {
      TextRange range = null;
      for (DocumentWindowImpl.Place place : window(file).getPlaces()) {
        if (place.host != host) continue;
        TextRange r = place.rangeInsideHost;
        range = range == null ? r : new TextRange(Math.min(range.getStartOffset(), r.getStartOffset()), Math.max(range.getEndOffset(), r.getEndOffset()));
      }
      result.add(Pair.create(file, range));
    }
    return result.isEmpty() ? null : result;
  }

  private List<PsiFile> injectedFiles(PsiElement element) {
    if (!(element instanceof PsiLanguageInjectionHost) || !element.isValid()) return List.of();
    PsiLanguageInjectionHost host = (PsiLanguageInjectionHost)element;
    long stamp = host.getContainingFile().getViewProvider().getDocument().getModificationStamp();
    Pair<Long, List<PsiFile>> cached = host.getUserData(INJECTED);
    if (cached != null && cached.first == stamp) return cached.second;
    InjectionRegistrarImpl registrar = new InjectionRegistrarImpl();
    if (host.isValidHost()) {
      for (MultiHostInjector injector : Extensions.instances("com.intellij.multiHostInjector", MultiHostInjector.class)) {
        for (Class<? extends PsiElement> cls : injector.elementsToInjectIn()) {
          if (cls.isInstance(host)) {
            injector.getLanguagesToInject(registrar, host);
            break;
          }
        }
      }
    }
    host.putUserData(INJECTED, Pair.create(stamp, registrar.getInjectedFiles()));
    return registrar.getInjectedFiles();
  }

  public PsiLanguageInjectionHost getInjectionHost(PsiElement element) {
    PsiFile file = element instanceof PsiFile ? (PsiFile)element : element.getContainingFile();
    return file == null ? null : getInjectionHost(file.getViewProvider());
  }

  public PsiLanguageInjectionHost getInjectionHost(FileViewProvider provider) {
    return provider instanceof InjectedFileViewProvider ? ((InjectedFileViewProvider)provider).getHost() : null;
  }

  public boolean isInjectedFragment(PsiFile file) {
    return file != null && file.getViewProvider() instanceof InjectedFileViewProvider;
  }

  /** The file the element's injection host is in; the element's own file when it is not injected. */
  public PsiFile getTopLevelFile(PsiElement element) {
    PsiLanguageInjectionHost host = getInjectionHost(element);
    return host == null ? element.getContainingFile() : host.getContainingFile();
  }

  /** The host file offset of an offset in the injected file of the element (unchanged outside injections). */
  public int injectedToHost(PsiElement injectedContext, int injectedOffset) {
    PsiFile file = injectedContext.getContainingFile();
    return isInjectedFragment(file) ? window(file).injectedToHost(injectedOffset) : injectedOffset;
  }

  public TextRange injectedToHost(PsiElement injectedContext, TextRange injected) {
    return new TextRange(injectedToHost(injectedContext, injected.getStartOffset()), injectedToHost(injectedContext, injected.getEndOffset()));
  }

  /** The leaf of an injected file at the host file offset, or null when no injection covers it. */
  public PsiElement findInjectedElementAt(PsiFile hostFile, int hostOffset) {
    FileViewProvider provider = hostFile.getViewProvider();
    for (PsiElement e = provider.findElementAt(hostOffset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (PsiFile file : injectedFiles(e)) {
        int offset = window(file).hostToInjected(hostOffset);
        if (offset >= 0) return file.findElementAt(offset);
      }
    }
    return null;
  }

  private static DocumentWindowImpl window(PsiFile injected) {
    return ((InjectedFileViewProvider)injected.getViewProvider()).getDocumentWindow();
  }
}
