// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.SyntheticBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;

import java.util.ArrayList;
import java.util.List;

/** Blocks from the markup tree; where it has an outer element, blocks of the template nodes in that range. */
public abstract class AbstractXmlTemplateFormattingModelBuilder implements FormattingModelBuilder {

  @Override
  public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
    PsiFile file = element.getContainingFile();
    XmlFormattingPolicy policy = new XmlFormattingPolicy(settings);
    FileViewProvider viewProvider = file.getViewProvider();
    Block root = new TemplateXmlBlock(this, file.getNode(), null, null, policy, Indent.getNoneIndent(), null);
    if (isTemplateFile(file) && viewProvider instanceof TemplateLanguageFileViewProvider) {
      Language dataLanguage = ((TemplateLanguageFileViewProvider)viewProvider).getTemplateDataLanguage();
      root = createDataLanguageRootBlock(viewProvider.getPsi(dataLanguage), dataLanguage, settings, policy, file, Indent.getNoneIndent());
    }
    Block result = root;
    // This model only gives the root block. The IDE's model also writes whitespace changes back to
    // the document.
    return () -> result;
  }

  public Block createDataLanguageRootBlock(PsiElement dataElement, Language language, CodeStyleSettings settings,
                                           XmlFormattingPolicy xmlFormattingPolicy, PsiFile psiFile, Indent indent) {
    return new TemplateXmlBlock(this, dataElement.getNode(), null, null, xmlFormattingPolicy, indent, dataElement.getTextRange());
  }

  protected abstract Block createTemplateLanguageBlock(ASTNode node, CodeStyleSettings settings, XmlFormattingPolicy xmlFormattingPolicy,
                                                       Indent indent, Alignment alignment, Wrap wrap);

  protected SyntheticBlock createSyntheticBlock(List<Block> subBlocks, Block parent, Indent indent, XmlFormattingPolicy policy,
                                                Indent childIndent) {
    return new SyntheticBlock(subBlocks, parent, indent, policy, childIndent);
  }

  protected abstract boolean isTemplateFile(PsiFile file);

  public abstract boolean isOuterLanguageElement(PsiElement element);

  public abstract boolean isMarkupLanguageElement(PsiElement element);

  public List<Block> mergeWithTemplateBlocks(List<Block> markupBlocks, CodeStyleSettings settings, XmlFormattingPolicy xmlFormattingPolicy,
                                             Indent childrenIndent) throws FragmentedTemplateException {
    List<Block> result = new ArrayList<>(markupBlocks.size());
    for (Block block : markupBlocks) {
      ASTNode node = block instanceof ASTBlock ? ((ASTBlock)block).getNode() : null;
      if (node == null || !isOuterLanguageElement(node.getPsi())) {
        result.add(block);
        continue;
      }
      FileViewProvider viewProvider = node.getPsi().getContainingFile().getViewProvider();
      PsiFile templateFile = viewProvider.getPsi(viewProvider.getBaseLanguage());
      List<ASTNode> templateNodes = new ArrayList<>();
      collectInside(templateFile.getNode(), node.getTextRange(), templateNodes);
      for (ASTNode templateNode : templateNodes) {
        result.add(createTemplateLanguageBlock(templateNode, settings, xmlFormattingPolicy, childrenIndent, null, null));
      }
    }
    return result;
  }

  private void collectInside(ASTNode parent, TextRange range, List<ASTNode> result) throws FragmentedTemplateException {
    for (ASTNode child = parent.getFirstChildNode(); child != null; child = child.getTreeNext()) {
      TextRange r = child.getTextRange();
      if (r.getEndOffset() <= range.getStartOffset() || r.getStartOffset() >= range.getEndOffset()) continue;
      if (child.getText().isBlank() || isMarkupLanguageElement(child.getPsi())) continue;
      if (range.contains(r)) result.add(child);
      else if (child.getFirstChildNode() != null) collectInside(child, range, result);
      else throw new FragmentedTemplateException();
    }
  }
}
