// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

import java.util.ArrayList;
import java.util.List;

public class TemplateDataElementType extends IFileElementType {
  private final IElementType myTemplateElementType;
  private final IElementType myOuterElementType;

  public TemplateDataElementType(String debugName, Language language, IElementType templateElementType,
                                 IElementType outerElementType) {
    super(debugName, language);
    myTemplateElementType = templateElementType;
    myOuterElementType = outerElementType;
  }

  protected Language getTemplateFileLanguage(TemplateLanguageFileViewProvider viewProvider) {
    return viewProvider.getTemplateDataLanguage();
  }

  protected Lexer createBaseLexer(FileViewProvider viewProvider) {
    Project project = viewProvider.getManager().getProject();
    return LanguageParserDefinitions.INSTANCE.forLanguage(viewProvider.getBaseLanguage()).createLexer(project);
  }

  @Override
  public ASTNode parseContents(ASTNode chameleon) {
    PsiFile file = (PsiFile)chameleon.getPsi();
    FileViewProvider viewProvider = file.getViewProvider();
    Project project = file.getProject();
    CharSequence text = chameleon.getChars();

    StringBuilder template = new StringBuilder();
    List<int[]> outers = new ArrayList<>(); // template offset, file start, file end
    Lexer lexer = createBaseLexer(viewProvider);
    lexer.start(text, 0, text.length(), 0);
    int covered = 0;
    for (IElementType t; (t = lexer.getTokenType()) != null; lexer.advance()) {
      if (t != myTemplateElementType) continue;
      int s = lexer.getTokenStart(), e = lexer.getTokenEnd();
      if (s > covered) outers.add(new int[]{template.length(), covered, s});
      template.append(text, s, e);
      covered = e;
    }
    if (covered < text.length()) outers.add(new int[]{template.length(), covered, text.length()});

    Language language = getTemplateFileLanguage((TemplateLanguageFileViewProvider)viewProvider);
    ParserDefinition pd = LanguageParserDefinitions.INSTANCE.forLanguage(language);
    if (pd == null) throw new IllegalStateException("no parser definition for " + language);
    IFileElementType rootType = pd.getFileNodeType();
    PsiBuilderImpl builder = new PsiBuilderImpl(pd, pd.createLexer(project), template);
    ASTNode root = pd.createParser(project).parse(rootType, builder);

    int inserted = 0;
    for (int[] o : outers) {
      CharSequence outerText = text.subSequence(o[1], o[2]);
      insertOuter((CompositeElement)root, o[0] + inserted, new OuterLanguageElementImpl(myOuterElementType, outerText));
      inserted += outerText.length();
    }
    return root;
  }

  /** Puts the outer leaf at the offset, as high in the tree as the offset allows, splitting a leaf if needed. */
  private static void insertOuter(CompositeElement root, int offset, LeafElement outer) {
    if (offset >= root.getTextLength()) {
      root.addChild(outer);
      return;
    }
    ASTNode node = root.findLeafElementAt(offset);
    int start = node.getStartOffset();
    if (start < offset) {
      LeafElement leaf = (LeafElement)node;
      String t = leaf.getText();
      ASTNode parent = leaf.getTreeParent();
      LeafElement left = copyLeaf(leaf, t.substring(0, offset - start));
      LeafElement right = copyLeaf(leaf, t.substring(offset - start));
      parent.addChild(left, leaf);
      parent.addChild(right, leaf);
      parent.removeChild(leaf);
      node = right;
    }
    while (node.getTreePrev() == null && node.getTreeParent() != root && node.getTreeParent() != null) node = node.getTreeParent();
    node.getTreeParent().addChild(outer, node);
  }

  private static LeafElement copyLeaf(LeafElement leaf, String text) {
    if (leaf instanceof PsiWhiteSpaceImpl) return new PsiWhiteSpaceImpl(leaf.getElementType(), text);
    if (leaf instanceof PsiCommentImpl) return new PsiCommentImpl(leaf.getElementType(), text);
    return new LeafPsiElement(leaf.getElementType(), text);
  }
}
