// Plain stand-in for the host IDE's API.
package com.intellij.psi.impl.source.resolve.reference.impl.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/** One name of a path: it resolves among the children of what the previous name resolved to (or the default contexts). */
public class FileReference extends PsiReferenceBase<PsiElement> implements PsiPolyVariantReference {
  private final FileReferenceSet mySet;
  private final int myIndex;
  private final String myText;

  public FileReference(FileReferenceSet set, TextRange range, int index, String text) {
    super(set.getElement(), range);
    mySet = set;
    myIndex = index;
    myText = text;
  }

  public boolean isLast() { return myIndex == mySet.getAllReferences().length - 1; }

  @Override
  public String getCanonicalText() { return myText; }

  public Collection<PsiFileSystemItem> getContexts() {
    if (myIndex == 0) return mySet.getDefaultContexts();
    Collection<PsiFileSystemItem> result = new LinkedHashSet<>();
    for (ResolveResult r : mySet.getReference(myIndex - 1).multiResolve(false)) {
      if (r.getElement() instanceof PsiFileSystemItem) result.add((PsiFileSystemItem)r.getElement());
    }
    return result;
  }

  @Override
  public ResolveResult[] multiResolve(boolean incompleteCode) {
    List<ResolveResult> result = new ArrayList<>();
    if (myText.isEmpty()) return ResolveResult.EMPTY_ARRAY;
    for (PsiFileSystemItem context : getContexts()) innerResolveInContext(myText, context, result, mySet.isCaseSensitive());
    return result.toArray(ResolveResult.EMPTY_ARRAY);
  }

  /** Adds the child of the context directory named text (a directory or a file). */
  protected void innerResolveInContext(String text, PsiFileSystemItem context, Collection<ResolveResult> result, boolean caseSensitive) {
    // Here "." and ".." are matched only as literal child names, whereas IntelliJ's FileReference
    // resolves "." to the context itself and ".." to the context's parent.
    VirtualFile dir = context.getVirtualFile();
    if (!(context instanceof PsiDirectory) || dir == null) return;
    PsiManager manager = context.getManager();
    for (VirtualFile child : dir.getChildren()) {
      if (!(caseSensitive ? child.getName().equals(text) : child.getName().equalsIgnoreCase(text))) continue;
      PsiElement target = child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child);
      if (target != null) result.add(new PsiElementResolveResult(target));
    }
  }

  @Override
  public PsiElement resolve() {
    ResolveResult[] results = multiResolve(false);
    return results.length == 1 ? results[0].getElement() : null;
  }
}
