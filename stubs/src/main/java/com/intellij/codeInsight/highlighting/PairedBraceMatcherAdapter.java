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

  /**
   * The language argument is dropped here; IntelliJ's adapter also answers isPairBraces and
   * isStructuralBrace, which this BraceMatcher lacks.
   */
  public PairedBraceMatcherAdapter(PairedBraceMatcher matcher, Language language) {
    myMatcher = matcher;
  }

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
  public IElementType getOppositeBraceTokenType(IElementType type) {
    BracePair pair = pair(type, true);
    if (pair != null) return pair.getRightBraceType();
    pair = pair(type, false);
    return pair == null ? null : pair.getLeftBraceType();
  }
}
