// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.tree.IElementType;

/** What lang.braceMatcher registers: which tokens are braces, and which brace pairs with which. */
public interface BraceMatcher {
  boolean isLBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType);

  boolean isRBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType);

  IElementType getOppositeBraceTokenType(IElementType type);
}
