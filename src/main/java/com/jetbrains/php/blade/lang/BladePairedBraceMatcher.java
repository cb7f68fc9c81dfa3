/*
 * Pairs Blade's opening and closing tokens for brace matching in Blade files. A private
 * PairedBraceMatcher supplies a fixed table of four pairs, and the public class wraps it through
 * PairedBraceMatcherAdapter bound to the Blade language. Pairs are allowed before any token type,
 * and a construct is taken to start at its opening brace.
 */
package com.jetbrains.php.blade.lang;

import com.intellij.codeInsight.highlighting.PairedBraceMatcherAdapter;
import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.BladeLanguage;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladePairedBraceMatcher extends PairedBraceMatcherAdapter {

  /**
   * The third argument marks the three text-block pairs as structural and leaves the directive
   * braces non-structural.
   */
  private static final BracePair[] PAIRS =
    new BracePair[]{
      new BracePair(BladeTokenTypes.TEXT_BLOCK_START, BladeTokenTypes.TEXT_BLOCK_END, true),
      new BracePair(BladeTokenTypes.RAW_TEXT_BLOCK_START, BladeTokenTypes.RAW_TEXT_BLOCK_END, true),
      new BracePair(BladeTokenTypes.ESCAPED_TEXT_BLOCK_START, BladeTokenTypes.ESCAPED_TEXT_BLOCK_END, true),
      new BracePair(BladeTokenTypes.DIRECTIVE_LBRACE, BladeTokenTypes.DIRECTIVE_RBRACE, false)
    };

  public BladePairedBraceMatcher() {
    super(new MyPairedBraceMatcher(), BladeLanguage.INSTANCE);
  }

  private static class MyPairedBraceMatcher implements PairedBraceMatcher {
    @NotNull
    @Override
    public BracePair[] getPairs() {
      return PAIRS;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
      return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
      // Returning the brace offset itself means the construct starts at the opening brace and no
      // earlier text is included.
      return openingBraceOffset;
    }
  }
}
