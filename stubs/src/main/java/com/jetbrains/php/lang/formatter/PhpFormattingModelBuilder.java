// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.xml.template.formatter.CompositeTemplateBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The host's PHP formatter: a root with the given indent and one unindented leaf per PHP element. */
public class PhpFormattingModelBuilder implements FormattingModelBuilder {

  @Override
  public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
    return createTemplateFormattingModel(null, settings, null, Arrays.asList(element.getContainingFile().getChildren()), Indent.getNoneIndent());
  }

  public FormattingModel createTemplateFormattingModel(PsiFile file, CodeStyleSettings settings, XmlFormattingPolicy policy,
                                                       List<PsiElement> elements, Indent indent) {
    List<Block> leaves = new ArrayList<>();
    for (PsiElement e : elements) if (!e.getText().isBlank()) leaves.add(new Leaf(e));
    Block root = new CompositeTemplateBlock(leaves) {
      @Override
      public Indent getIndent() { return indent; }
    };
    return () -> root;
  }

  /**
   * Each leaf reports no indent and null spacing, so this model leaves the whitespace between PHP
   * elements as written, unlike PhpStorm's formatter, which lays PHP code out by the code style
   * settings.
   */
  private static class Leaf extends AbstractBlock {
    Leaf(PsiElement e) { super(e.getNode(), null, null); }

    @Override
    protected List<Block> buildChildren() { return Collections.emptyList(); }

    @Override
    public Indent getIndent() { return Indent.getNoneIndent(); }

    @Override
    public Spacing getSpacing(Block child1, Block child2) { return null; }

    @Override
    public boolean isLeaf() { return true; }
  }
}
