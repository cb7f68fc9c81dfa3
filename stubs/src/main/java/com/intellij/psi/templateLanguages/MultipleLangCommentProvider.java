// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;

public interface MultipleLangCommentProvider {
  Commenter getLineCommenter(PsiFile file, Editor editor, Language lineStartLanguage, Language lineEndLanguage);

  boolean canProcess(PsiFile file, FileViewProvider viewProvider);
}
