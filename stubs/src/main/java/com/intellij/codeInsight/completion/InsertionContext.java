// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiDocumentManager;

public class InsertionContext {
  private final Editor editor;
  private final char completionChar;
  /**
   * Fixed at construction here; IntelliJ's start offset comes from an offset map that follows
   * document edits.
   */
  private final int startOffset;
  private boolean addCompletionChar = true;

  public InsertionContext(Editor editor, char completionChar, int startOffset) {
    this.editor = editor;
    this.completionChar = completionChar;
    this.startOffset = startOffset;
  }

  public Editor getEditor() { return editor; }

  public int getStartOffset() { return startOffset; }

  public char getCompletionChar() { return completionChar; }

  public void setAddCompletionChar(boolean add) { addCompletionChar = add; }

  public boolean shouldAddCompletionChar() { return addCompletionChar; }

  public void commitDocument() { PsiDocumentManager.getInstance(editor.getProject()).commitDocument(editor.getDocument()); }
}
