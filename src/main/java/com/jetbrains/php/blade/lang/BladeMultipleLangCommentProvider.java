package com.jetbrains.php.blade.lang;

import com.intellij.codeInsight.generation.CommenterDataHolder;
import com.intellij.codeInsight.generation.SelfManagingCommenter;
import com.intellij.codeInsight.generation.SelfManagingCommenterUtil;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.lang.PhpLanguage;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides commenting for PHP code injected into a Blade file.
 */
public class BladeMultipleLangCommentProvider implements MultipleLangCommentProvider {

  /**
   * The commenter has no fields, so one instance serves every file.
   */
  private static final InjectedPhpCommenter REDUCED_PHP_COMMENTER = new InjectedPhpCommenter();

  @Nullable
  @Override
  public Commenter getLineCommenter(PsiFile file, Editor editor, Language lineStartLanguage, Language lineEndLanguage) {
    // The line start and line end languages are ignored, and only the host check decides the
    // result.
    BladePsiLanguageInjectionHost injectionHost = getBladeInjectionHost(file, file.getViewProvider());
    if (injectionHost != null) {
      return REDUCED_PHP_COMMENTER;
    }
    return null;
  }

  @Override
  public boolean canProcess(PsiFile file, FileViewProvider viewProvider) {
    return getBladeInjectionHost(file, viewProvider) != null;
  }

  /**
   * Get the underlying PSI element injection host, if in a Blade file, and PHP injected language.
   */
  @Nullable
  private static BladePsiLanguageInjectionHost getBladeInjectionHost(PsiFile file, FileViewProvider viewProvider) {
    // Both conditions must hold, otherwise null is returned without asking the injection manager.
    if (file.getLanguage() == PhpLanguage.INSTANCE && viewProvider instanceof InjectedFileViewProvider) {
      final PsiLanguageInjectionHost injectionHost = InjectedLanguageManager.getInstance(file.getProject()).getInjectionHost(file);
      // A host of any other type also gives null.
      return injectionHost instanceof BladePsiLanguageInjectionHost ? (BladePsiLanguageInjectionHost)injectionHost : null;
    }
    return null;
  }

  /**
   * Commenter implementation to be used for injected PHP code in a Blade file.
   */
  private static class InjectedPhpCommenter implements Commenter, SelfManagingCommenter<CommenterDataHolder> {

    @Nullable
    @Override
    public String getLineCommentPrefix() {
      return null;
    }

    @NotNull
    @Override
    public String getBlockCommentPrefix() {
      return "/*";
    }

    @NotNull
    @Override
    public String getBlockCommentSuffix() {
      return "*/";
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentPrefix() {
      return null;
    }

    @Nullable
    @Override
    public String getCommentedBlockCommentSuffix() {
      return null;
    }

    @Nullable
    @Override
    public CommenterDataHolder createLineCommentingState(int startLine, int endLine, @NotNull Document document, @NotNull PsiFile file) {
      return null;
    }

    @Nullable
    @Override
    public CommenterDataHolder createBlockCommentingState(int selectionStart, int selectionEnd,
                                            @NotNull Document document, @NotNull PsiFile file) {
      return null;
    }

    @Override
    public void commentLine(int line, int offset, @NotNull Document document, @Nullable CommenterDataHolder data) {
      // Only an injected document can map its lines to the host, so any other document is left
      // unchanged.
      if (!(document instanceof DocumentWindow)) {
        return;
      }
      // Comment out the whole host line with a Blade comment
      DocumentWindow window = (DocumentWindow)document;
      final Document outer = window.getDelegate();
      // The injected line is mapped to the host line. The whole host line, from its start to its
      // end without the line break, is wrapped, including any Blade text next to the PHP.
      final int hostLine = window.injectedToHostLine(line);
      int start = outer.getLineStartOffset(hostLine);
      int end = outer.getLineEndOffset(hostLine);
      // The edit goes into the host document, not the window, because {{-- --}} is Blade syntax.
      SelfManagingCommenterUtil.insertBlockComment(start, end, outer,
                                                   "{{--",
                                                   "--}}");
    }

    @Override
    public void uncommentLine(int line, int offset, @NotNull Document document, @Nullable CommenterDataHolder data) {
    }

    @Override
    public boolean isLineCommented(int line, int offset, @NotNull Document document, @NotNull CommenterDataHolder data) {
      return false;
    }

    @Nullable
    @Override
    public String getCommentPrefix(int line, @NotNull Document document, @NotNull CommenterDataHolder data) {
      return null;
    }

    @Nullable
    @Override
    public TextRange getBlockCommentRange(int selectionStart, int selectionEnd, @NotNull Document document, @NotNull CommenterDataHolder data) {
      return SelfManagingCommenterUtil.getBlockCommentRange(selectionStart, selectionEnd, document,
                                                            getBlockCommentPrefix(), getBlockCommentSuffix());
    }

    @Nullable
    @Override
    public String getBlockCommentPrefix(int selectionStart, @NotNull Document document, @NotNull CommenterDataHolder data) {
      // The position-dependent overloads return the same fixed delimiters as the plain getters.
      return getBlockCommentPrefix();
    }

    @Nullable
    @Override
    public String getBlockCommentSuffix(int selectionEnd, @NotNull Document document, @NotNull CommenterDataHolder data) {
      return getBlockCommentSuffix();
    }

    @Override
    public void uncommentBlockComment(int startOffset, int endOffset, Document document, CommenterDataHolder data) {
      // Block uncomment and comment both act on the document they are given, with PHP delimiters.
      SelfManagingCommenterUtil.uncommentBlockComment(startOffset, endOffset, document,
                                                      getBlockCommentPrefix(), getBlockCommentSuffix());
    }

    @NotNull
    @Override
    public TextRange insertBlockComment(int startOffset, int endOffset, Document document, CommenterDataHolder data) {
      return SelfManagingCommenterUtil.insertBlockComment(startOffset, endOffset, document,
                                                          getBlockCommentPrefix(), getBlockCommentSuffix());
    }
  }
}
