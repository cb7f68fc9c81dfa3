package com.jetbrains.php.blade.lexer;

import com.intellij.lexer.MergingLexerAdapter;
import com.intellij.openapi.project.Project;
import com.jetbrains.php.blade.psi.BladeTokenSets;

import org.jetbrains.annotations.Nullable;

/**
 * The Blade lexer as the parser and the highlighter see it: runs of the same mergeable token come
 * out as one token.
 */
public class BladeLexer extends MergingLexerAdapter {
  public BladeLexer(@Nullable Project project) {
    super(BladeCustomizedLexer.newInstance(project), BladeTokenSets.TOKENS_TO_MERGE);
  }
}
