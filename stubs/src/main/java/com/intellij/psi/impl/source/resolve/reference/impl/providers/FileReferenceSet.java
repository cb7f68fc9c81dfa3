// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReferenceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/** A path in an element's text split by the separator into one FileReference per name. */
public class FileReferenceSet {
  private final String myPathString;
  private final PsiElement myElement;
  private final int myStartInElement;
  private final boolean myCaseSensitive;
  private FileReference[] myReferences;
  private Collection<PsiFileSystemItem> myDefaultContexts;

  public FileReferenceSet(String str, PsiElement element, int startInElement, PsiReferenceProvider provider, boolean caseSensitive) {
    myPathString = str;
    myElement = element;
    myStartInElement = startInElement;
    myCaseSensitive = caseSensitive;
    reparse();
  }

  protected void reparse() {
    List<FileReference> refs = new ArrayList<>();
    String separator = getSeparatorString();
    int start = 0;
    for (int index = 0; ; index++) {
      int end = myPathString.indexOf(separator, start);
      if (end < 0) end = myPathString.length();
      TextRange range = new TextRange(myStartInElement + start, myStartInElement + end);
      refs.add(createFileReference(range, index, myPathString.substring(start, end)));
      if (end == myPathString.length()) break;
      start = end + separator.length();
    }
    myReferences = refs.toArray(new FileReference[0]);
  }

  public String getSeparatorString() { return "/"; }

  public FileReference createFileReference(TextRange range, int index, String text) {
    return new FileReference(this, range, index, text);
  }

  /** By default the directory of the element's file (the host's file for injected code). */
  public Collection<PsiFileSystemItem> computeDefaultContexts() {
    // This stub returns only the parent directory of the top-level file, even for a path that
    // starts with the separator; IntelliJ's FileReferenceSet uses root directories for absolute
    // paths and also asks the registered file reference helpers for contexts.
    PsiFile file = InjectedLanguageManager.getInstance(myElement.getProject()).getTopLevelFile(myElement);
    VirtualFile vf = file == null ? null : file.getViewProvider().getVirtualFile();
    PsiDirectory dir = vf == null || vf.getParent() == null ? null : file.getManager().findDirectory(vf.getParent());
    return dir == null ? Collections.emptyList() : Collections.singletonList(dir);
  }

  public Collection<PsiFileSystemItem> getDefaultContexts() {
    if (myDefaultContexts == null) myDefaultContexts = computeDefaultContexts();
    return myDefaultContexts;
  }

  public FileReference[] getAllReferences() { return myReferences; }

  public FileReference getReference(int index) { return myReferences[index]; }

  public PsiElement getElement() { return myElement; }

  public boolean isCaseSensitive() { return myCaseSensitive; }
}
