package com.jetbrains.php.blade.parser;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Matches directives in source order: openers start groups, continuations join them and closers
 * end them. Subclasses hear of unmatched directives and of each group that closes.
 */
public abstract class BladeDirectiveStack {
  /**
   * Open groups, innermost last; each holds its opener and then its continuations.
   */
  private final List<List<BladePsiDirective>> myGroups = new ArrayList<>();

  protected abstract void reportMissingOpeningProblem(BladePsiDirective directive);

  protected abstract void reportMissingClosingProblem(BladePsiDirective directive);

  /**
   * Gets the opener, the continuations and the closer of a group that closed, in order.
   */
  protected void directiveClosed(@NotNull List<BladePsiDirective> directives) {
  }

  public void pushDirective(@NotNull BladePsiDirective directive) {
    if (directive.isClosing()) {
      int index = findGroup(directive, true);
      if (index < 0) {
        reportMissingOpeningProblem(directive);
        return;
      }
      dropGroupsAbove(index);
      List<BladePsiDirective> group = myGroups.remove(index);
      group.add(directive);
      directiveClosed(group);
      return;
    }
    if (directive.isContinuing()) {
      int index = findGroup(directive, false);
      if (index < 0) {
        reportMissingOpeningProblem(directive);
        return;
      }
      dropGroupsAbove(index);
      myGroups.get(index).add(directive);
      return;
    }
    if (directive.isToBeClosed()) {
      List<BladePsiDirective> group = new ArrayList<>();
      group.add(directive);
      myGroups.add(group);
    }
  }

  /**
   * Pushes the directives of the element's Blade file that start before it, then reports the
   * opener of each group still open: these enclose the element.
   */
  public void handleDirectivesBeforeElement(@NotNull PsiElement element) {
    PsiFile file = element.getContainingFile();
    if (!(file instanceof BladeFileImpl)) {
      return;
    }
    int offset = element.getTextRange().getStartOffset();
    for (BladePsiDirective directive : ((BladeFileImpl)file).getDirectives()) {
      if (directive.getTextRange().getStartOffset() >= offset) {
        break;
      }
      pushDirective(directive);
    }
    for (int i = myGroups.size() - 1; i >= 0; i--) {
      reportMissingClosingProblem(myGroups.get(i).get(0));
    }
    myGroups.clear();
  }

  public static boolean isInlinedSection(@NotNull BladePsiDirective directive) {
    return directive.getDirectiveElementType() == BladeTokenTypes.SECTION_DIRECTIVE && directive.hasMultipleParameters();
  }

  private int findGroup(BladePsiDirective directive, boolean closing) {
    for (int i = myGroups.size() - 1; i >= 0; i--) {
      List<BladePsiDirective> group = myGroups.get(i);
      BladePsiDirective last = group.get(group.size() - 1);
      if (closing ? directive.closes(last) : directive.continues(last)) {
        return i;
      }
    }
    return -1;
  }

  private void dropGroupsAbove(int index) {
    while (myGroups.size() > index + 1) {
      reportMissingClosingProblem(myGroups.remove(myGroups.size() - 1).get(0));
    }
  }
}
