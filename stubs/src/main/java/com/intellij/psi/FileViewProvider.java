// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class FileViewProvider extends UserDataHolderBase {
  private final PsiManager myManager;
  private final VirtualFile myFile;
  private Document myDocument;
  private final Map<Language, PsiFile> myFiles = new LinkedHashMap<>();
  private long myStamp;

  /**
   * physical is ignored, while the IDE's provider reports it through isPhysical.
   */
  protected FileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
    myManager = manager;
    myFile = file;
  }

  public PsiManager getManager() { return myManager; }

  public VirtualFile getVirtualFile() { return myFile; }

  public FileType getFileType() { return myFile.getFileType(); }

  /**
   * Made here from the file's text and held per provider; the IDE takes the document from
   * FileDocumentManager.
   */
  public Document getDocument() {
    if (myDocument == null) {
      myDocument = new DocumentImpl(loadText());
      myStamp = myDocument.getModificationStamp();
    }
    return myDocument;
  }

  protected CharSequence loadText() { return myFile.loadText(); }

  public CharSequence getContents() { return getDocument().getCharsSequence(); }

  public abstract Language getBaseLanguage();

  public Set<Language> getLanguages() { return Set.of(getBaseLanguage()); }

  public PsiFile getPsi(Language target) {
    // Drops all trees when the stamp moved; the IDE reparses incrementally on commit.
    syncWithDocument();
    if (!getLanguages().contains(target)) return null;
    if (!myFiles.containsKey(target)) myFiles.put(target, createFile(target));
    return myFiles.get(target);
  }

  /** The file of the language made by its parser definition. */
  protected PsiFile createFile(Language lang) {
    ParserDefinition pd = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    return pd == null ? null : pd.createFile(this);
  }

  public PsiElement findElementAt(int offset) { return findElementAt(offset, getBaseLanguage()); }

  public PsiElement findElementAt(int offset, Language language) {
    PsiFile file = getPsi(language);
    return file == null ? null : file.findElementAt(offset);
  }

  public void rootChanged(PsiFile psiFile, TextRange range, String newText) {
    getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), newText);
    myStamp = getDocument().getModificationStamp();
    myFiles.values().removeIf(f -> {
      if (f == psiFile) return false;
      if (f instanceof PsiFileImpl) ((PsiFileImpl)f).markInvalid();
      return true;
    });
  }

  /** Drops every tree, so that the next look parses the current text again. */
  public void dropTrees() {
    for (PsiFile f : myFiles.values()) if (f instanceof PsiFileImpl) ((PsiFileImpl)f).markInvalid();
    myFiles.clear();
  }

  /** Drops the trees when the document changed since they were made. */
  public void syncWithDocument() {
    long stamp = getDocument().getModificationStamp();
    if (stamp != myStamp) {
      myStamp = stamp;
      dropTrees();
    }
  }
}
