// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import java.util.ArrayList;
import java.util.List;

public final class TemplateFormatUtil {
  private TemplateFormatUtil() {
  }

  /** The largest non-blank elements of the language's tree inside the range, outer elements left out. */
  public static List<PsiElement> findAllElementsInside(TextRange range, TemplateLanguageFileViewProvider viewProvider,
                                                       Language templateLanguage, Language language) {
    List<PsiElement> result = new ArrayList<>();
    PsiFile file = viewProvider.getPsi(language);
    if (file != null) collect(file.getNode(), range, templateLanguage, result);
    return result;
  }

  private static void collect(ASTNode parent, TextRange range, Language templateLanguage, List<PsiElement> result) {
    for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      TextRange r = child.getTextRange();
      if (r.getEndOffset() <= range.getStartOffset() || r.getStartOffset() >= range.getEndOffset()) continue;
      if (child.getText().isBlank() || child.getElementType().getLanguage() == templateLanguage) continue;
      if (range.contains(r)) result.add(child.getPsi());
      else collect(child, range, templateLanguage, result);
    }
  }
}
