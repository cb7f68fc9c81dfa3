// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.highlighting;

import com.intellij.lang.BracePair;
import com.intellij.lang.Language;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.tree.IElementType;

/** A BraceMatcher over the pairs of a PairedBraceMatcher. */
public class PairedBraceMatcherAdapter implements BraceMatcher {
  private final PairedBraceMatcher myMatcher;
  private final Language myLanguage;

  public PairedBraceMatcherAdapter(PairedBraceMatcher matcher, Language language) {
    myMatcher = matcher;
    myLanguage = language;
  }

  public Language getLanguage() { return myLanguage; }

  private BracePair pair(IElementType type, boolean left) {
    for (BracePair pair : myMatcher.getPairs()) {
      if ((left ? pair.getLeftBraceType() : pair.getRightBraceType()) == type) return pair;
    }
    return null;
  }

  @Override
  public boolean isLBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
    return pair(iterator.getTokenType(), true) != null;
  }

  @Override
  public boolean isRBraceToken(HighlighterIterator iterator, CharSequence fileText, FileType fileType) {
    return pair(iterator.getTokenType(), false) != null;
  }

  @Override
  public boolean isPairBraces(IElementType tokenType, IElementType tokenType2) {
    BracePair pair = pair(tokenType, true);
    return pair != null && pair.getRightBraceType() == tokenType2 || (pair = pair(tokenType, false)) != null && pair.getLeftBraceType() == tokenType2;
  }

  @Override
  public boolean isStructuralBrace(HighlighterIterator iterator, CharSequence text, FileType fileType) {
    IElementType type = iterator.getTokenType();
    BracePair pair = pair(type, true) != null ? pair(type, true) : pair(type, false);
    return pair != null && pair.isStructural();
  }

  @Override
  public IElementType getOppositeBraceTokenType(IElementType type) {
    BracePair pair = pair(type, true);
    if (pair != null) return pair.getRightBraceType();
    pair = pair(type, false);
    return pair == null ? null : pair.getLeftBraceType();
  }
}
