// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.ChildAttributes;
import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Spacing;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The host's PHP formatter: a root with the given indent and one unindented leaf per PHP element. */
public class PhpFormattingModelBuilder implements FormattingModelBuilder {

  @Override
  public FormattingModel createModel(PsiElement element, CodeStyleSettings settings) {
    List<PsiElement> children = new ArrayList<>();
    for (PsiElement child : element.getContainingFile().getChildren()) {
      if (!child.getText().trim().isEmpty()) children.add(child);
    }
    Block root = new Root(children, Indent.getNoneIndent());
    return () -> root;
  }

  public FormattingModel createTemplateFormattingModel(PsiFile file, CodeStyleSettings settings, XmlFormattingPolicy policy,
                                                       List<PsiElement> elements, Indent indent) {
    Block root = new Root(elements, indent);
    return () -> root;
  }

  private static class Root implements Block {
    private final List<Block> myLeaves = new ArrayList<>();
    private final Indent myIndent;

    Root(List<PsiElement> elements, Indent indent) {
      myIndent = indent;
      for (PsiElement e : elements) myLeaves.add(new Leaf(e.getNode()));
    }

    @Override
    public TextRange getTextRange() {
      return myLeaves.isEmpty() ? null : new TextRange(myLeaves.get(0).getTextRange().getStartOffset(),
                                                       myLeaves.get(myLeaves.size() - 1).getTextRange().getEndOffset());
    }

    @Override
    public List<Block> getSubBlocks() { return myLeaves; }

    @Override
    public Indent getIndent() { return myIndent; }

    @Override
    public boolean isLeaf() { return false; }

    @Override
    public Wrap getWrap() { return null; }

    @Override
    public Alignment getAlignment() { return null; }

    @Override
    public Spacing getSpacing(Block child1, Block child2) { return null; }

    @Override
    public ChildAttributes getChildAttributes(int newChildIndex) { return new ChildAttributes(Indent.getNoneIndent(), null); }

    @Override
    public boolean isIncomplete() { return false; }
  }

  private static class Leaf extends Root implements ASTBlock {
    private final ASTNode myNode;

    Leaf(ASTNode node) {
      super(Collections.emptyList(), Indent.getNoneIndent());
      myNode = node;
    }

    @Override
    public ASTNode getNode() { return myNode; }

    @Override
    public TextRange getTextRange() { return myNode.getTextRange(); }

    @Override
    public boolean isLeaf() { return true; }
  }
}
