// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.lexer;

import com.intellij.lexer.DelegateLexer;
import com.intellij.lexer.LexerBase;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import static com.jetbrains.php.lang.lexer.PhpTokenTypes.*;

/** The PHP lexer: HTML outside the PHP tags (state 0), PHP tokens inside (state 2). */
public class PhpLexer extends DelegateLexer {
  public static final int HTML_STATE = 0, PHP_STATE = 2;

  public PhpLexer(boolean highlighting) {
    super(new Raw());
  }

  static final class Raw extends LexerBase {
    private static final Map<String, IElementType> KEYWORDS = new HashMap<>(), OPERATORS = new HashMap<>();
    static {
      OPERATORS.put("<>", opNOT_EQUAL); // also makes sure PhpTokenTypes has made all its types
      for (PhpTokenType t : PhpTokenType.all(true)) KEYWORDS.put(t.getText(), t);
      for (PhpTokenType t : PhpTokenType.all(false)) if (t.getText() != null) OPERATORS.put(t.getText(), t);
      for (String s : new String[]{"+=", "-=", "*=", "/=", ".=", "%=", "&=", "|=", "^=", "**=", "<<=", ">>=", "??="}) {
        OPERATORS.put(s, opCOMPOUND_ASGN);
      }
    }

    private CharSequence buf;
    private int end, start, tokEnd, state, nextState;
    private IElementType type;

    @Override
    public void start(CharSequence buffer, int startOffset, int endOffset, int initialState) {
      buf = buffer;
      end = endOffset;
      tokEnd = startOffset;
      nextState = initialState == PHP_STATE ? PHP_STATE : HTML_STATE;
      advance();
    }

    @Override public int getState() { return state; }
    @Override public IElementType getTokenType() { return type; }
    @Override public int getTokenStart() { return start; }
    @Override public int getTokenEnd() { return tokEnd; }
    @Override public CharSequence getBufferSequence() { return buf; }
    @Override public int getBufferEnd() { return end; }

    @Override
    public void advance() {
      start = tokEnd;
      state = nextState;
      if (start >= end) { type = null; tokEnd = start; return; }
      if (state == HTML_STATE) lexHtml(); else lexPhp();
    }

    private boolean at(int i, String s) {
      if (i + s.length() > end) return false;
      for (int k = 0; k < s.length(); k++) if (Character.toLowerCase(buf.charAt(i + k)) != s.charAt(k)) return false;
      return true;
    }

    private char ch(int i) { return i < end ? buf.charAt(i) : 0; }

    private void set(int e, IElementType t) { tokEnd = e; type = t; }

    private void lexHtml() {
      int i = start;
      if (at(i, "<?")) {
        nextState = PHP_STATE;
        if (at(i, "<?=")) set(i + 3, PHP_ECHO_OPENING_TAG);
        else if (at(i, "<?php") && (i + 5 == end || Character.isWhitespace(ch(i + 5)))) set(i + 5, PHP_OPENING_TAG);
        else set(i + 2, PHP_OPENING_TAG);
        return;
      }
      while (i < end && !at(i, "<?")) i++;
      set(i, HTML);
    }

    private static boolean nameStart(char c) { return Character.isLetter(c) || c == '_' || c >= 0x80; }

    private static boolean namePart(char c) { return nameStart(c) || Character.isDigit(c); }

    private int name(int i) {
      while (i < end && namePart(buf.charAt(i))) i++;
      return i;
    }

    private void lexPhp() {
      int i = start;
      char c = buf.charAt(i);
      if (Character.isWhitespace(c)) {
        while (i < end && Character.isWhitespace(buf.charAt(i))) i++;
        set(i, WHITE_SPACE);
      }
      else if (at(i, "?>")) { nextState = HTML_STATE; set(i + 2, PHP_CLOSING_TAG); }
      else if (at(i, "#[")) set(i + 2, ATTRIBUTE_START);
      else if (c == '#' || at(i, "//")) {
        while (i < end && buf.charAt(i) != '\n' && !at(i, "?>")) i++;
        set(i, LINE_COMMENT);
      }
      else if (at(i, "/*")) {
        IElementType t = at(i, "/**") && ch(i + 3) != '/' ? DOC_COMMENT : C_STYLE_COMMENT;
        i += 2;
        while (i < end && !at(i, "*/")) i++;
        set(Math.min(end, i + 2), t);
      }
      else if (c == '$') set(nameStart(ch(i + 1)) ? name(i + 1) : i + 1, nameStart(ch(i + 1)) ? VARIABLE : DOLLAR);
      else if (c == '\'' || c == '"' || c == '`') {
        i++;
        while (i < end && buf.charAt(i) != c) i += buf.charAt(i) == '\\' ? 2 : 1;
        set(Math.min(end, i + 1), c == '\'' ? STRING_LITERAL_SINGLE_QUOTE : c == '"' ? STRING_LITERAL : EXEC_COMMAND);
      }
      else if (at(i, "<<<") && heredoc()) { }
      else if (Character.isDigit(c) || c == '.' && Character.isDigit(ch(i + 1))) number();
      else if (nameStart(c)) {
        int e = name(i);
        IElementType kw = KEYWORDS.get(buf.subSequence(i, e).toString().toLowerCase(Locale.ROOT));
        set(e, kw == null || afterArrow() ? IDENTIFIER : kw);
      }
      else {
        for (int n = 3; n > 0; n--) {
          IElementType t = i + n <= end ? OPERATORS.get(buf.subSequence(i, i + n).toString()) : null;
          if (t != null) { set(i + n, t); return; }
        }
        set(i + 1, BAD_CHARACTER);
      }
    }

    private boolean afterArrow() {
      int i = start;
      while (i > 0 && Character.isWhitespace(buf.charAt(i - 1))) i--;
      return i >= 2 && buf.charAt(i - 1) == '>' && buf.charAt(i - 2) == '-';
    }

    private void number() {
      int i = start;
      boolean isFloat = false;
      if (buf.charAt(i) == '0' && "xXbBoO".indexOf(ch(i + 1)) >= 0 && Character.isLetterOrDigit(ch(i + 2))) {
        i += 2;
        while (i < end && (Character.isLetterOrDigit(buf.charAt(i)) || buf.charAt(i) == '_')) i++;
        set(i, INTEGER_LITERAL);
        return;
      }
      while (Character.isDigit(ch(i)) || ch(i) == '_') i++;
      if (ch(i) == '.' && Character.isDigit(ch(i + 1))) {
        isFloat = true;
        i++;
        while (Character.isDigit(ch(i)) || ch(i) == '_') i++;
      }
      int e = ch(i + 1) == '+' || ch(i + 1) == '-' ? i + 2 : i + 1;
      if ((ch(i) == 'e' || ch(i) == 'E') && Character.isDigit(ch(e))) {
        isFloat = true;
        i = e;
        while (Character.isDigit(ch(i))) i++;
      }
      set(i, isFloat ? FLOAT_LITERAL : INTEGER_LITERAL);
    }

    /** {@code <<<ID}, {@code <<<"ID"} or {@code <<<'ID'} up to the line that starts (after blanks) with ID. */
    private boolean heredoc() {
      int i = start + 3;
      while (ch(i) == ' ' || ch(i) == '\t') i++;
      char q = ch(i) == '\'' || ch(i) == '"' ? ch(i++) : 0;
      if (!nameStart(ch(i))) return false;
      int e = name(i);
      String id = buf.subSequence(i, e).toString();
      if (q != 0 && ch(e++) != q) return false;
      if (ch(e) == '\r') e++;
      if (ch(e) != '\n') return false;
      for (i = e + 1; i < end; i++) {
        int k = i;
        while (ch(k) == ' ' || ch(k) == '\t') k++;
        if (buf.subSequence(k, Math.min(end, k + id.length())).toString().equals(id) && !namePart(ch(k + id.length()))) {
          set(k + id.length(), HEREDOC);
          return true;
        }
        while (i < end && buf.charAt(i) != '\n') i++;
      }
      set(end, HEREDOC);
      return true;
    }
  }
}
