// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.generation;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;

public class SelfManagingCommenterUtil {
  /** The selection, less surrounding whitespace, when it starts with the prefix and ends with the suffix. */
  public static TextRange getBlockCommentRange(int selectionStart, int selectionEnd, Document document, String prefix, String suffix) {
    CharSequence text = document.getCharsSequence();
    int s = selectionStart, e = selectionEnd;
    while (s < e && Character.isWhitespace(text.charAt(s))) s++;
    while (e > s && Character.isWhitespace(text.charAt(e - 1))) e--;
    if (e - s < prefix.length() + suffix.length()) return null;
    String inner = text.subSequence(s, e).toString();
    return inner.startsWith(prefix) && inner.endsWith(suffix) ? new TextRange(s, e) : null;
  }

  public static void uncommentBlockComment(int startOffset, int endOffset, Document document, String prefix, String suffix) {
    String text = document.getCharsSequence().subSequence(startOffset, endOffset).toString();
    if (text.length() < prefix.length() + suffix.length()) return;
    boolean hasSuffix = text.endsWith(suffix), hasPrefix = text.startsWith(prefix);
    if (hasSuffix) document.deleteString(endOffset - suffix.length(), endOffset);
    if (hasPrefix) document.deleteString(startOffset, startOffset + prefix.length());
  }

  /** Puts the suffix at the end and the prefix at the start; the range of the whole comment. */
  public static TextRange insertBlockComment(int startOffset, int endOffset, Document document, String prefix, String suffix) {
    document.insertString(endOffset, suffix);
    document.insertString(startOffset, prefix);
    return new TextRange(startOffset, endOffset + prefix.length() + suffix.length());
  }
}
