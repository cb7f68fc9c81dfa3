// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.lexer;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.lang.PhpLanguage;

import java.util.ArrayList;
import java.util.List;

/** A keyword or operator token type with its fixed text (keywords: lower case, matched ignoring case). */
public class PhpTokenType extends IElementType {
  private static final List<PhpTokenType> ALL = new ArrayList<>();
  final String text;
  final boolean keyword;

  PhpTokenType(String debugName, String text, boolean keyword) {
    super(debugName, PhpLanguage.INSTANCE);
    this.text = text;
    this.keyword = keyword;
    ALL.add(this);
  }

  public String getText() { return text; }

  static PhpTokenType[] all(boolean keywords) {
    return ALL.stream().filter(t -> t.keyword == keywords).toArray(PhpTokenType[]::new);
  }
}
