/*
 * Formats an embedded PHP text region by handing it to the PHP formatter. When children are built,
 * every PHP element inside this node's range is collected through the template view provider. The
 * PHP formatting builder then creates a template model over those elements, and its root block
 * becomes the only child. The stored settings, policy and indent are used only for that model; the
 * block itself reports no indent and no spacing.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageFormatting;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.xml.template.formatter.TemplateFormatUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.formatter.PhpFormattingModelBuilder;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladePhpBlock extends AbstractBlock {
  private final CodeStyleSettings mySettings;
  private final XmlFormattingPolicy myPolicy;
  private final Indent myIndent;

  protected BladePhpBlock(
    @NotNull ASTNode node,
    CodeStyleSettings settings,
    XmlFormattingPolicy xmlFormattingPolicy, Indent indent) {
    super(node, null, null);
    mySettings = settings;
    myPolicy = xmlFormattingPolicy;
    myIndent = indent;
  }

  @Override
  protected List<Block> buildChildren() {
    PsiElement element = myNode.getPsi();
    PsiFile psiFile = element.getContainingFile();
    FileViewProvider viewProvider = element.getContainingFile().getViewProvider();

    // Without a template view provider there is no PHP layer to collect from, so the block gets no
    // children.
    if (!(viewProvider instanceof TemplateLanguageFileViewProvider)) {
      return Collections.emptyList();
    }
    // The base language is the template language that the PHP elements are searched against.
    Language templateLanguage = viewProvider.getBaseLanguage();
    Language phpLanguage = PhpLanguage.INSTANCE;
    List<PsiElement> phpElements = TemplateFormatUtil
      .findAllElementsInside(element.getTextRange(), (TemplateLanguageFileViewProvider)viewProvider, templateLanguage, phpLanguage);
    FormattingModelBuilder builder = LanguageFormatting.INSTANCE.forLanguage(phpLanguage);

    // The builder registered for PHP is used through PhpFormattingModelBuilder's template model
    // method, which takes the collected PHP elements and the indent given to this block.
    FormattingModel model = ((PhpFormattingModelBuilder)builder).createTemplateFormattingModel(psiFile, mySettings, myPolicy, phpElements, myIndent);
    return Collections.singletonList(model.getRootBlock());
  }

  @Override
  @Nullable
  public Spacing getSpacing(@Nullable Block child1, @NotNull Block child2) {
    return null;
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public Indent getIndent() {
    // The constructor's indent is applied inside the PHP model, not here.
    return Indent.getNoneIndent();
  }

}
