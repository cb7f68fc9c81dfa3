// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.util.UserDataHolderBase;

/** A document over a string; every change raises the modification stamp. */
public class DocumentImpl extends UserDataHolderBase implements Document {
  private String myText;
  private long myStamp;
  private final java.util.List<DocumentListener> myListeners = new java.util.ArrayList<>();

  public DocumentImpl(CharSequence text) { myText = text.toString(); }

  @Override
  public CharSequence getCharsSequence() { return myText; }

  @Override
  public String getText() { return myText; }

  @Override
  public void replaceString(int startOffset, int endOffset, CharSequence text) {
    // No read-only or write-action check, unlike the IDE; bad offsets just fail in substring.
    myText = myText.substring(0, startOffset) + text + myText.substring(endOffset);
    myStamp++;
    // Listeners hear only after the change; the IDE also calls beforeDocumentChange first.
    for (DocumentListener l : myListeners) l.documentChanged(new DocumentEvent(startOffset, endOffset - startOffset, text.length()));
  }

  @Override
  public void addDocumentListener(DocumentListener listener) { myListeners.add(listener); }

  @Override
  public long getModificationStamp() { return myStamp; }
}
