// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

public class InsertionContext {
  private final PsiFile file;
  private final Editor editor;
  private final char completionChar;
  private final int startOffset;
  private boolean addCompletionChar = true;

  public InsertionContext(PsiFile file, Editor editor, char completionChar, int startOffset) {
    this.file = file;
    this.editor = editor;
    this.completionChar = completionChar;
    this.startOffset = startOffset;
  }

  public PsiFile getFile() { return file; }

  public Editor getEditor() { return editor; }

  public Document getDocument() { return editor.getDocument(); }

  public Project getProject() { return editor.getProject(); }

  /** Where the inserted lookup string starts. */
  public int getStartOffset() { return startOffset; }

  public int getTailOffset() { return editor.getCaretModel().getOffset(); }

  public char getCompletionChar() { return completionChar; }

  public void setAddCompletionChar(boolean add) { addCompletionChar = add; }

  public boolean shouldAddCompletionChar() { return addCompletionChar; }

  public void commitDocument() { PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument()); }
}
