package com.jetbrains.php.blade.highlighter;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.editor.ex.util.LexerEditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.blade.injection.BladeInjectingLexer;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpLanguage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Highlights Blade files over the injecting lexer: Blade tokens get Blade keys, and the PHP tokens
 * of directive parameters and echo blocks get PHP keys.
 */
public class BladeEditorHighlighter extends LexerEditorHighlighter {
  public static final TextAttributesKey COMMENT = TextAttributesKey.createTextAttributesKey("BLADE_COMMENT");
  public static final TextAttributesKey DIRECTIVE = TextAttributesKey.createTextAttributesKey("BLADE_DIRECTIVE");
  public static final TextAttributesKey ECHO_DELIMITER = TextAttributesKey.createTextAttributesKey("BLADE_ECHO_DELIMITER");
  public static final TextAttributesKey DIRECTIVE_BRACE = TextAttributesKey.createTextAttributesKey("BLADE_DIRECTIVE_BRACE");
  public static final TextAttributesKey PARAMETER_TEXT = TextAttributesKey.createTextAttributesKey("BLADE_PARAMETER_TEXT");

  private static final TokenSet ECHO_DELIMITERS = TokenSet.create(
    BladeTokenTypes.TEXT_BLOCK_START, BladeTokenTypes.TEXT_BLOCK_END, BladeTokenTypes.ESCAPED_TEXT_BLOCK_START,
    BladeTokenTypes.ESCAPED_TEXT_BLOCK_END, BladeTokenTypes.RAW_TEXT_BLOCK_START, BladeTokenTypes.RAW_TEXT_BLOCK_END);
  private static final TokenSet PARAMETER_TEXTS = TokenSet.create(
    BladeTokenTypes.DIRECTIVE_PARAMETER_CONTENT, BladeTokenTypes.TEXT_BLOCK_CONTENT, BladeTokenTypes.ESCAPED_TEXT_BLOCK_CONTENT,
    BladeTokenTypes.RAW_TEXT_BLOCK_CONTENT, BladeTokenTypes.PHP_DIRECTIVE_CONTENT);

  public BladeEditorHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme colors) {
    super(new BladeSyntaxHighlighter(project), colors);
  }

  private static class BladeSyntaxHighlighter implements SyntaxHighlighter {
    private static final TextAttributesKey[] EMPTY = new TextAttributesKey[0];
    /**
     * One key a PHP token type, named after it.
     */
    private static final Map<IElementType, TextAttributesKey[]> ourPhpKeys = new ConcurrentHashMap<>();

    @Nullable
    private final Project myProject;

    private BladeSyntaxHighlighter(@Nullable Project project) {
      myProject = project;
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
      return new BladeInjectingLexer(myProject);
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
      if (tokenType == BladeTokenTypes.COMMENT) {
        return new TextAttributesKey[]{COMMENT};
      }
      if (BladeTokenSets.DIRECTIVES.contains(tokenType)) {
        return new TextAttributesKey[]{DIRECTIVE};
      }
      if (ECHO_DELIMITERS.contains(tokenType)) {
        return new TextAttributesKey[]{ECHO_DELIMITER};
      }
      if (tokenType == BladeTokenTypes.DIRECTIVE_LBRACE || tokenType == BladeTokenTypes.DIRECTIVE_RBRACE) {
        return new TextAttributesKey[]{DIRECTIVE_BRACE};
      }
      if (PARAMETER_TEXTS.contains(tokenType)) {
        return new TextAttributesKey[]{PARAMETER_TEXT};
      }
      if (tokenType != null && tokenType.getLanguage() == PhpLanguage.INSTANCE) {
        return ourPhpKeys.computeIfAbsent(tokenType, type -> new TextAttributesKey[]{
          TextAttributesKey.createTextAttributesKey("PHP_" + type)});
      }
      return EMPTY;
    }
  }
}
