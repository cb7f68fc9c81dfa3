// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.highlighter;

import com.jetbrains.php.lang.lexer.PhpLexer;

/** The PHP lexer as the editor highlighter runs it. */
public class PhpHighlightingLexer extends PhpLexer {
  public PhpHighlightingLexer() {
    super(true);
  }
}
