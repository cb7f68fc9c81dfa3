/*
 * Builds editor fold regions for a Blade file from two sources: the text between consecutive
 * directives in each directive group, and the inner text of Blade comments. The file's directives
 * are pushed in order into an anonymous BladeDirectiveStack, and its directiveClosed callback
 * turns the gaps within each list it receives into regions that are collected in a shared list.
 * Comment children are then scanned, with their delimiters trimmed off. A node whose PSI is not a
 * Blade file gets no regions, every placeholder is "..." and nothing is collapsed by default.
 */
package com.jetbrains.php.blade.lang;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.blade.parser.BladeDirectiveStack;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeFoldingBuilder implements FoldingBuilder, DumbAware {
  @NotNull
  @Override
  public FoldingDescriptor[] buildFoldRegions(@NotNull final ASTNode node, @NotNull Document document) {
    final PsiElement element = node.getPsi();
    if (element instanceof BladeFileImpl) {
      final BladeFileImpl file = (BladeFileImpl)element;

      final List<FoldingDescriptor> descriptors = new ArrayList<>();
      final BladePsiDirective[] directives = file.getDirectives();
      // Both report overrides do nothing, so an unmatched directive yields no region and nothing
      // is reported from here.
      BladeDirectiveStack directiveStack = new BladeDirectiveStack() {
        @Override
        protected void reportMissingOpeningProblem(BladePsiDirective directive) {
          return;
        }

        @Override
        protected void reportMissingClosingProblem(BladePsiDirective directive) {
          return;
        }

        @Override
        protected void directiveClosed(@NotNull List<BladePsiDirective> directives) {
          // start holds the end offset of the previous directive in the list, and -1 means there
          // is none yet. For example, directives at [0,5) and [20,26) give the region [5,20).
          int start = -1;
          for (BladePsiDirective directive : directives) {
            if (start != -1) {
              // There is a previous directive;
              int endOffset = directive.getTextRange().getStartOffset();
              // When continue runs, the update of start below is skipped, so start keeps the end
              // offset of the last directive that was not skipped.
              if (endOffset <= start) {
                // Don't fold weirdness.
                continue;
              }
              TextRange range = new TextRange(start, endOffset);
              // The region is anchored to the file element, not to a directive.
              descriptors.add(new FoldingDescriptor(element, range));
            }

            start = directive.getTextRange().getEndOffset();
          }
        }
      };
      for (BladePsiDirective directive : directives) {
        directiveStack.pushDirective(directive);
      }

      // The prefix is 4 characters and prefix plus suffix is 8.
      int commentPrefixLength = "{{--".length();
      int commentPrefixAndSuffixLength = commentPrefixLength + "--}}".length();

      for (PsiElement child : file.getChildren()) {
        if (child.getNode().getElementType() == BladeTokenTypes.COMMENT) {
          TextRange range = child.getTextRange();
          // Comments of 8 characters or fewer, or not ending in "--}}", are skipped. For example,
          // "{{-- a --}}" at [10,21) shifts to [14,25) and then shrinks by 8 to [14,17), which is
          // just " a ".
          if (!(range.getLength() <= commentPrefixAndSuffixLength || !child.getText().endsWith("--}}"))) {
            // The prefix and suffix are not counted toward the foldable region.
            descriptors.add(new FoldingDescriptor(child, range.shiftRight(commentPrefixLength).grown(-1 * commentPrefixAndSuffixLength)));
          }
        }
      }

      return descriptors.toArray(FoldingDescriptor.EMPTY);
    } else {
      return FoldingDescriptor.EMPTY;
    }
  }

  /**
   * Regions show "..." when folded and start expanded.
   */
  @Nullable
  @Override
  public String getPlaceholderText(@NotNull ASTNode node) {
    return "...";
  }

  @Override
  public boolean isCollapsedByDefault(@NotNull ASTNode node) {
    return false;
  }
}
