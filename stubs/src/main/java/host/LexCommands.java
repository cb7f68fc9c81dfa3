// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.codeInsight.highlighting.BraceMatcher;
import com.intellij.lang.Language;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.editor.highlighter.EditorHighlighterFactory;
import com.intellij.openapi.editor.highlighter.HighlighterIterator;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** highlight FILE | brace FILE LINE:COL | todo FILE */
public final class LexCommands {
  private static final Pattern TODO = Pattern.compile("\\btodo\\b.*", Pattern.CASE_INSENSITIVE);

  private LexCommands() { }

  private static String arg(String[] args, int i, String usage) {
    if (args.length <= i) throw new HostError("usage: " + usage);
    return args[i];
  }

  private static String show(CharSequence text, int start, int end, Object type) {
    String s = text.subSequence(start, end).toString().replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r")
      .replace("\t", "\\t").replace("\"", "\\\"");
    return Host.range(text, new TextRange(start, end)) + " " + type + " \"" + s + "\"";
  }

  /** The editor highlighter that the file type's highlighter provider gives, set to the file's text. */
  private static EditorHighlighter highlighter(Host h, VirtualFile file, CharSequence text) {
    EditorHighlighter highlighter = EditorHighlighterFactory.getInstance().createEditorHighlighter(h.project, file);
    if (highlighter == null) throw new HostError("no editor highlighter for " + file.getName());
    highlighter.setText(text);
    return highlighter;
  }

  /** Each token of the editor highlighter: range, token type, text attribute keys, text. */
  public static void highlight(Host h, String[] args) {
    String path = arg(args, 0, "highlight FILE");
    PsiFile psi = h.psi(path);
    CharSequence text = psi.getText();
    for (HighlighterIterator it = highlighter(h, h.file(path), text).createIterator(0); !it.atEnd(); it.advance()) {
      TextAttributesKey[] keys = it.getTextAttributesKeys();
      String names = keys == null ? "" : Stream.of(keys).map(TextAttributesKey::getExternalName).collect(Collectors.joining(", "));
      h.out.println(show(text, it.getStart(), it.getEnd(), it.getTokenType() + " [" + names + "]"));
    }
  }

  /** The brace token at the caret and its partner: the next (or previous) token of the opposite type at the same depth. */
  public static void brace(Host h, String[] args) {
    String path = arg(args, 0, "brace FILE LINE:COL"), at = arg(args, 1, "brace FILE LINE:COL");
    VirtualFile file = h.file(path);
    CharSequence text = h.psi(path).getText();
    int offset = h.offset(text, at);
    HighlighterIterator it = highlighter(h, file, text).createIterator(offset);
    if (it.atEnd() || it.getStart() > offset) throw new HostError("no brace at " + at);
    FileType fileType = file.getFileType();
    IElementType type = it.getTokenType();
    BraceMatcher matcher = matcher(type.getLanguage());
    if (matcher == null && fileType instanceof LanguageFileType) matcher = matcher(((LanguageFileType)fileType).getLanguage());
    boolean left = matcher != null && matcher.isLBraceToken(it, text, fileType);
    if (!left && (matcher == null || !matcher.isRBraceToken(it, text, fileType))) throw new HostError("no brace at " + at);
    IElementType partner = matcher.getOppositeBraceTokenType(type);
    h.out.println("brace " + show(text, it.getStart(), it.getEnd(), type));
    for (int depth = 0; !it.atEnd(); ) {
      IElementType t = it.getTokenType();
      if (t == type) depth++;
      else if (t == partner && --depth == 0) {
        h.out.println("match " + show(text, it.getStart(), it.getEnd(), t));
        return;
      }
      if (left) it.advance();
      else it.retreat();
    }
    h.out.println("no matching " + partner);
  }

  private static BraceMatcher matcher(Language language) {
    List<BraceMatcher> list = Extensions.forLanguage("com.intellij.lang.braceMatcher", language, BraceMatcher.class);
    return list.isEmpty() ? null : list.get(0);
  }

  /** TODO items: in each comment token of the first builder that serves the file, from the start delta to the end delta. */
  public static void todo(Host h, String[] args) {
    PsiFile file = h.psi(arg(args, 0, "todo FILE"));
    String text = file.getText();
    int count = 0;
    for (IndexPatternBuilder builder : Extensions.instances("com.intellij.indexPatternBuilder", IndexPatternBuilder.class)) {
      Lexer lexer = builder.getIndexingLexer(file);
      TokenSet comments = builder.getCommentTokenSet(file);
      if (lexer == null || comments == null) continue;
      lexer.start(text);
      for (IElementType t; (t = lexer.getTokenType()) != null; lexer.advance()) {
        if (!comments.contains(t)) continue;
        int start = lexer.getTokenStart() + builder.getCommentStartDelta(t);
        Matcher m = TODO.matcher(text).region(start, Math.max(start, lexer.getTokenEnd() - builder.getCommentEndDelta(t)));
        for (; m.find(); count++) h.out.println(Host.pos(text, m.start()) + " " + m.group().stripTrailing());
      }
      break;
    }
    if (count == 0) h.out.println("no TODO items");
  }
}
