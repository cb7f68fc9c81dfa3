package com.jetbrains.php.blade.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.impl.EditorHighlighterCache;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.search.IndexPatternBuilder;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpIndexPatternBuilder;
import com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeIndexPatternBuilder implements IndexPatternBuilder {
  @Nullable
  @Override
  public Lexer getIndexingLexer(@NotNull final PsiFile file) {
    if (file.getFileType() != BladeFileType.INSTANCE) {
      return null;
    }
    // The lexer comes from the file's text, virtual file and project through the highlighter
    // cache.
    return EditorHighlighterCache.getLexerBasedOnLexerHighlighter(file.getText(), file.getVirtualFile(), file.getProject());
  }

  @Nullable
  @Override
  public TokenSet getCommentTokenSet(@NotNull final PsiFile file) {
    if (file.getFileType() != BladeFileType.INSTANCE) {
      return null;
    }
    return BladeTokenTypes.COMMENTS;
  }

  @Override
  public int getCommentStartDelta(IElementType tokenType) {
    return 0;
  }

  @Override
  public int getCommentEndDelta(IElementType tokenType) {
    // A delta of 4 keeps the closing "--}}" out of the searched text.
    if (tokenType == BladeTokenTypes.COMMENT) {
      return "--}}".length();
    } else if (tokenType.getLanguage() == PhpLanguage.INSTANCE) {
      return PhpIndexPatternBuilder.doGetCommentDelta(tokenType);
    }
    return 0;
  }
}
