// Plain stand-in for the host IDE's API.
package com.jetbrains.php.completion.insert;

import com.intellij.openapi.editor.Editor;

public class PhpInsertHandlerUtil {
  public static boolean isStringAtCaret(Editor editor, String s) {
    CharSequence text = editor.getDocument().getCharsSequence();
    int offset = editor.getCaretModel().getOffset();
    return offset + s.length() <= text.length() && text.subSequence(offset, offset + s.length()).toString().equals(s);
  }

  /** Inserts at the caret and moves the caret past the text. */
  public static void insertStringAtCaret(Editor editor, String s) {
    int offset = editor.getCaretModel().getOffset();
    editor.getDocument().insertString(offset, s);
    editor.getCaretModel().moveToOffset(offset + s.length());
  }
}
