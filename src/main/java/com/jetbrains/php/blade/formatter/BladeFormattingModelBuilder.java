/*
 * Builds the formatting block tree for Blade templates, where HTML markup and Blade/PHP template
 * nodes are interleaved. A whole-file XML-kind data element gets a BladeHtmlFileBlock as root.
 * Template nodes become a PHP-delegating block, a directive structure block or a plain leaf,
 * depending on their element type. Synthetic blocks pass their children through
 * BladeSectionFormatHandler so that section directives group their content. Before markup blocks
 * are merged with template blocks, XML text blocks holding Blade children are replaced by those
 * children, and the parts of each XML comment are regrouped so a comment's start, characters and
 * end stay together.
 */
package com.jetbrains.php.blade.formatter;

import com.intellij.formatting.ASTBlock;
import com.intellij.formatting.Alignment;
import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;
import com.intellij.formatting.Wrap;
import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.xml.SyntheticBlock;
import com.intellij.psi.formatter.xml.XmlBlock;
import com.intellij.psi.formatter.xml.XmlFormattingPolicy;
import com.intellij.psi.xml.XmlElementType;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.xml.template.formatter.AbstractXmlTemplateFormattingModelBuilder;
import com.intellij.xml.template.formatter.CompositeTemplateBlock;
import com.intellij.xml.template.formatter.FragmentedTemplateException;
import com.intellij.xml.template.formatter.TemplateXmlBlock;
import com.jetbrains.php.blade.BladeLanguage;
import com.jetbrains.php.blade.parser.BladeElementTypes;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeFormattingModelBuilder extends AbstractXmlTemplateFormattingModelBuilder {

  @Override
  public Block createDataLanguageRootBlock(PsiElement dataElement,
                                           Language language,
                                           CodeStyleSettings settings,
                                           XmlFormattingPolicy xmlFormattingPolicy,
                                           @NotNull PsiFile psiFile,
                                           Indent indent) {
    // Only a whole file in an XML-kind language gets the Blade root block; any other element or
    // language falls back to the inherited root.
    if (dataElement instanceof PsiFile && language.isKindOf(XMLLanguage.INSTANCE)) {
      return new BladeHtmlFileBlock(this, dataElement, xmlFormattingPolicy, indent);
    }
    else {
      return super.createDataLanguageRootBlock(dataElement, language, settings, xmlFormattingPolicy, psiFile, indent);
    }
  }

  @Override
  protected Block createTemplateLanguageBlock(ASTNode node,
                                              CodeStyleSettings settings,
                                              XmlFormattingPolicy xmlFormattingPolicy,
                                              Indent indent,
                                              @Nullable Alignment alignment,
                                              @Nullable Wrap wrap) {
    // Template text in PHP is formatted by the PHP formatter through BladePhpBlock. Other nodes,
    // including directive nodes that BladeSectionFormatHandler later recognizes by their
    // BladeLeafBlock class, become leaves that keep the given indent.
    if (node.getElementType() == BladeTokenTypes.TEMPLATE_PHP_TEXT) {
      return new BladePhpBlock(node, settings, xmlFormattingPolicy, indent);
    }
    else if (node.getElementType() == BladeElementTypes.PHP_DIRECTIVE_BLOCK) {
      return new BladePhpDirectiveStructureBlock(node, indent);
    }
    else {
      return new BladeLeafBlock(node, indent);
    }
  }

  @Override
  protected SyntheticBlock createSyntheticBlock(List<Block> subBlocks,
                                                Block parent,
                                                Indent indent,
                                                XmlFormattingPolicy policy,
                                                Indent childIndent) {
    // Section grouping runs before the superclass builds the synthetic block, so the grouped
    // blocks become its children.
    subBlocks = BladeSectionFormatHandler.patchBlocksWithSections(subBlocks);
    return super.createSyntheticBlock(subBlocks, parent, indent, policy, childIndent);
  }

  @Override
  protected boolean isTemplateFile(PsiFile file) {
    return file instanceof BladeFileImpl;
  }

  @Override
  public boolean isOuterLanguageElement(PsiElement element) {
    return element.getNode().getElementType() == BladeElementTypes.BLADE_OUTER_TYPE;
  }

  @Override
  public boolean isMarkupLanguageElement(PsiElement element) {
    return element.getNode().getElementType() == BladeTokenTypes.TEMPLATE_HTML_TEXT;
  }

  @Override
  public List<Block> mergeWithTemplateBlocks(List<Block> markupBlocks,
                                             CodeStyleSettings settings,
                                             XmlFormattingPolicy xmlFormattingPolicy,
                                             Indent childrenIndent) throws FragmentedTemplateException {
    // This stays null until the first block that needs replacing. While it is null, the original
    // list is passed on without a copy.
    List<Block> patched = null;
    for (Block block : markupBlocks) {
      boolean add = true;
      List<Block> subBlocks = getPatchedBlocksToAdd(block);
      if (subBlocks != null) {
        if (patched == null) {
          patched = new ArrayList<Block>(markupBlocks.size() + subBlocks.size());
          // On the first replacement, the blocks before the current one are copied. For example,
          // with markup [A, T, B] where T is XML text holding a Blade child, this gives [A], then
          // T's children, then B.
          patched.addAll(markupBlocks.subList(0, markupBlocks.indexOf(block)));
        }
        patched.addAll(subBlocks);
        add = false;
      }
      // After the first replacement, blocks that are not replaced must still be appended, or they
      // would drop out of the merged list.
      if (add && patched != null) {
        patched.add(block);
      }
    }

    if (patched != null) {
      markupBlocks = patched;
    }
    return super.mergeWithTemplateBlocks(markupBlocks, settings, xmlFormattingPolicy, childrenIndent);
  }

  @Nullable
  private static List<Block> getPatchedBlocksToAdd(Block block) {
    // A null result means the block is kept as it is; a non-null list replaces it in place.
    if (!(block instanceof TemplateXmlBlock)) {
      return null;
    }
    else if (((TemplateXmlBlock)block).getNode().getElementType() == XmlElementType.XML_TEXT && !block.isLeaf()) {
      List<Block> blocks = block.getSubBlocks();
      if (blocks.isEmpty()) {
        return null;
      }

      for (Block childBlock : blocks) {
        if (childBlock instanceof ASTBlock &&
            ((ASTBlock)childBlock).getNode().getElementType().getLanguage() == BladeLanguage.INSTANCE) {
          return blocks;
        }
      }
      return null;
    }
    else if (((TemplateXmlBlock)block).getNode().getElementType() == XmlElementType.XML_COMMENT) {
      List<Block> subBlocks = block.getSubBlocks();
      if (subBlocks.isEmpty()) {
        return null;
      }

      List<Block> patched = new ArrayList<Block>(subBlocks.size());
      for (int i = 0; i < subBlocks.size(); i++) {
        Block subBlock = subBlocks.get(i);
        if (subBlock instanceof XmlBlock && ((XmlBlock)subBlock).getNode().getElementType() == XmlTokenType.XML_COMMENT_START) {
          List<Block> commentBlocks = new ArrayList<Block>(3);
          commentBlocks.add(subBlock);
          // The end is looked up at i + 1 after i may already have advanced past the characters,
          // so a start directly followed by an end is also paired.
          if (i + 1 < subBlocks.size()) {
            subBlock = subBlocks.get(i + 1);
            if (subBlock instanceof XmlBlock && ((XmlBlock)subBlock).getNode().getElementType() == XmlTokenType.XML_COMMENT_CHARACTERS) {
              i++;
              commentBlocks.add(subBlock);
            }
            if (i + 1 < subBlocks.size()) {
              subBlock = subBlocks.get(i + 1);
              if (subBlock instanceof XmlBlock && ((XmlBlock)subBlock).getNode().getElementType() == XmlTokenType.XML_COMMENT_END) {
                i++;
                commentBlocks.add(subBlock);
              }
            }
          }
          patched.add(new CompositeTemplateBlock(commentBlocks));
        }
        else {
          patched.add(subBlock);
        }
      }
      return patched;
    }
    // Any other kind of template XML block is left unchanged.
    return null;
  }
}
