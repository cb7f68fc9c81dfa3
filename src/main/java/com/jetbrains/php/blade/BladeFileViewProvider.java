/*
 * Gives one Blade document three PSI trees over the same text: the Blade tree as base, a template
 * data tree in HTML unless a project mapping picks another language, and a PHP tree. createFile
 * builds each tree from its language's parser definition, and the data and PHP trees get template
 * data element types that keep only TEMPLATE_HTML_TEXT or TEMPLATE_PHP_TEXT tokens and fold
 * everything else into BLADE_OUTER_TYPE fragments. The data language is fixed at construction and
 * carried into copies by cloneInner. findCorrespondingPsiElement maps an offset from one of these
 * trees to the element at the same offset in another language's tree.
 */
package com.jetbrains.php.blade;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.diagnostic.Attachment;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.LanguageSubstitutors;
import com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.psi.templateLanguages.TemplateLanguage;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeTokenTypes;
import com.jetbrains.php.lang.PhpLanguage;

import gnu.trove.THashSet;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeFileViewProvider extends MultiplePsiFilesPerDocumentFileViewProvider implements TemplateLanguageFileViewProvider {

  /**
   * Used by the PHP template data type to report parse failures together with the offending text.
   */
  private static final Logger LOG = Logger.getInstance(BladeFileViewProvider.class);
  /**
   * Chosen once per provider; createFile compares languages against it by identity to decide which
   * tree is the data tree.
   */
  private final Language myTemplateDataLanguage;

  public BladeFileViewProvider(PsiManager manager, VirtualFile file, boolean physical) {
    super(manager, file, physical);
    Language dataLanguage = getTemplateDataLanguage(file, manager.getProject());
    // a template language cannot serve as template data; fall back to plain text
    myTemplateDataLanguage = dataLanguage instanceof TemplateLanguage ? PlainTextLanguage.INSTANCE :
                             LanguageSubstitutors.INSTANCE.substituteLanguage(dataLanguage, file, manager.getProject());
  }

  /**
   * Used by cloneInner so a copy keeps the same data language without consulting mappings or
   * substitutors again.
   */
  public BladeFileViewProvider(PsiManager manager, VirtualFile file, boolean physical, Language dataLanguage) {
    super(manager, file, physical);
    myTemplateDataLanguage = dataLanguage;
  }

  @Override
  @NotNull
  public Language getBaseLanguage() {
    return BladeLanguage.INSTANCE;
  }

  @NotNull
  @Override
  public Language getTemplateDataLanguage() {
    return myTemplateDataLanguage;
  }

  @NotNull
  @Override
  public Set<Language> getLanguages() {
    // A set, so if the data language were PHP the duplicate collapses and only two trees are
    // built.
    return new THashSet<>(Arrays.asList(BladeLanguage.INSTANCE, getTemplateDataLanguage(), PhpLanguage.INSTANCE));
  }

  @NotNull
  @Override
  protected MultiplePsiFilesPerDocumentFileViewProvider cloneInner(@NotNull VirtualFile copy) {
    return new BladeFileViewProvider(getManager(), copy, false, myTemplateDataLanguage);
  }

  @Override
  @Nullable
  protected PsiFile createFile(@NotNull Language lang) {
    // A language with no registered parser definition gets no tree.
    ParserDefinition parserDefinition = LanguageParserDefinitions.INSTANCE.forLanguage(lang);
    if (parserDefinition == null) {
      return null;
    }

    // The data-language check comes before the PHP check, so a language matching both gets the
    // HTML template data type.
    if (lang == getTemplateDataLanguage()) {
      // The cast relies on the parser definition producing a PsiFileImpl; replacing the content
      // element type makes this tree parse only the template data portion of the text.
      PsiFileImpl file = (PsiFileImpl)parserDefinition.createFile(this);
      file.setContentElementType(ourHtmlTemplateDataType);
      return file;
    }

    else if (lang == getBaseLanguage()) {
      return parserDefinition.createFile(this);
    }

    if (lang == PhpLanguage.INSTANCE) {
      PsiFileImpl file = (PsiFileImpl)parserDefinition.createFile(this);
      file.setContentElementType(ourPhpTemplateDataType);
      return file;
    }

    return null;
  }

  /**
   * Keeps TEMPLATE_HTML_TEXT tokens as data-language text and represents all other Blade text as
   * BLADE_OUTER_TYPE elements.
   */
  private static final TemplateDataElementType ourHtmlTemplateDataType = new TemplateDataElementType("HTML TEMPLATE_DATA in Blade",
                                                                                                     BladeLanguage.INSTANCE,
                                                                                                     BladeTokenTypes.TEMPLATE_HTML_TEXT,
                                                                                                     BladeElementTypes.BLADE_OUTER_TYPE) {
  };

  /**
   * Same scheme for TEMPLATE_PHP_TEXT tokens, but its template file language is forced to PHP.
   */
  private static final TemplateDataElementType ourPhpTemplateDataType = new TemplateDataElementType("PHP TEMPLATE_DATA in Blade",
                                                                                                    BladeLanguage.INSTANCE,
                                                                                                    BladeTokenTypes.TEMPLATE_PHP_TEXT,
                                                                                                    BladeElementTypes.BLADE_OUTER_TYPE) {
	  @Override
	  protected Language getTemplateFileLanguage(TemplateLanguageFileViewProvider viewProvider) {
		  return PhpLanguage.INSTANCE;
	  }

	  @Override
      public ASTNode parseContents(@NotNull final ASTNode chameleon) {
        // Only Errors are intercepted; RuntimeExceptions pass through unlogged, and the Error is
        // rethrown unchanged so callers still see the failure.
        try {
          return super.parseContents(chameleon);
        }
        catch (Error e) {
          // log the failing file content as an attachment, then rethrow
          LOG.error("Blade parsing problem. Please report the problem to JetBrains with the file attached.", e,
                    new Attachment("problem.blade.php", chameleon.getText()));
          throw e;
        }
      }
  };

  /**
   * Reads the project's template data language mapping for the file; with no mapping, HTML is
   * used.
   */
  public static Language getTemplateDataLanguage(VirtualFile virtualFile, Project project) {
    final Language language = TemplateDataLanguageMappings.getInstance(project).getMapping(virtualFile);
    return language == null ? StdFileTypes.HTML.getLanguage() : language;
  }

  @Nullable
  public static PsiElement findCorrespondingPsiElement(@NotNull final PsiElement psiElementInOtherLanguage, final int offset, final Language newLanguage) {
    final PsiFile oldPsiFile = psiElementInOtherLanguage.getContainingFile();
    if (oldPsiFile == null) {
      return null;
    }
    final FileViewProvider viewProvider = oldPsiFile.getViewProvider();
    if (!(viewProvider instanceof BladeFileViewProvider)) {
      return null;
    }
    final PsiFile phpPsiFile = viewProvider.getPsi(newLanguage);
    if (phpPsiFile == null) {
      return null;
    }
    return SingleRootFileViewProvider.findElementAt(phpPsiFile, offset);
  }
}
