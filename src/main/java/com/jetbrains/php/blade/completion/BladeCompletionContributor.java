/*
 * Registers three completion providers for Blade files. Two of them offer directive names, both in
 * the non-Blade parts of a Blade file and on Blade directive tokens. The third offers variables
 * inside injected PHP fragments. The directive provider reads the directive table from the
 * injection mapping service and checks whether an '@' was already typed. It then builds lookup
 * elements whose insert handler adds the '@' and any parentheses. The variable provider walks the
 * directives before the injection host with a BladeDirectiveStack and collects variables from the
 * injected PHP of directives still open at that point.
 */
package com.jetbrains.php.blade.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.jetbrains.php.blade.BladeFileType;
import com.jetbrains.php.blade.BladeLanguage;
import com.jetbrains.php.blade.injection.BladeInjectionInfo;
import com.jetbrains.php.blade.injection.BladeInjectionMappingService;
import com.jetbrains.php.blade.parser.BladeDirectiveStack;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladeTokenSets;
import com.jetbrains.php.completion.insert.PhpInsertHandlerUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeCompletionContributor extends CompletionContributor {
  /**
   * Marker attached to every directive lookup element; the value is a fresh Object, so only the
   * key's presence carries meaning.
   */
  static final Key<Object> DIRECTIVE_LOOKUP_USER_DATA_MARKER_KEY =  new Key<>("BLADE_DIRECTIVE_COMPLETION_LOOKUP_ELEMENT_MARKER");

  /**
   * The first pattern excludes Blade-language elements, so directive tokens are served by the
   * second registration only. The third pattern matches any PHP element; its provider filters
   * further itself.
   */
  public BladeCompletionContributor() {
    // blade directives in non-blade parts of blade files
    extend(CompletionType.BASIC,
           PlatformPatterns.psiElement().inVirtualFile(PlatformPatterns.virtualFile().ofType(BladeFileType.INSTANCE))
             .andNot(PlatformPatterns.psiElement().withLanguage(BladeLanguage.INSTANCE)),
           new BladeDirectiveCompletionProvider());
    // blade directive tokens
    extend(CompletionType.BASIC,
           PlatformPatterns.psiElement().withLanguage(BladeLanguage.INSTANCE).withElementType(BladeTokenSets.DIRECTIVES),
           new BladeDirectiveCompletionProvider());
    // variables inside injection parts
    extend(CompletionType.BASIC, PlatformPatterns.psiElement().withLanguage(PhpLanguage.INSTANCE), new BladeIntroducedVariablesCompletionProvider());
  }

  private static class BladeDirectiveCompletionProvider extends CompletionProvider<CompletionParameters> {

    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull final CompletionResultSet result) {
      // Each key's first character is dropped to form the lookup string, and '@' is shown in its
      // place. A non-null value marks the directive as taking arguments.
      final Map<String, BladeInjectionInfo> infos = BladeInjectionMappingService.getInstance(parameters.getOriginalFile().getProject()).getDirectiveInfos();
      String prefix = result.getPrefixMatcher().getPrefix();
      boolean hasAt = prefix.startsWith("@");

      // The prefix matcher may leave out the '@', so the character just before the prefix inside
      // the position's text is inspected. For example, with text "@for", the caret at offset 4 in
      // the element and prefix "for" (length 3), index 4-3-1=0 holds '@', so hasAt becomes true.
      // If the prefix starts the element, there is no character to inspect and hasAt stays false.
      if (!hasAt) {
        PsiElement position = parameters.getPosition();
        int offsetInPosition = parameters.getOffset() - position.getTextRange().getStartOffset();
        if (offsetInPosition > prefix.length()) {
          hasAt = position.getText().charAt(offsetInPosition - prefix.length() - 1) == '@';
        }
      }

      for (Map.Entry<String, BladeInjectionInfo> entry : infos.entrySet()) {
        LookupElementBuilder builder = createLookupBuilder(entry.getKey().substring(1), entry.getValue() != null, hasAt);
        result.addElement(builder);
      }
    }

    private static LookupElementBuilder createLookupBuilder(String name, final boolean isParametrized, final boolean hasAt) {
      // The handler captures hasAt and isParametrized. It runs after the lookup string has been
      // inserted, with the caret after it.
      InsertHandler<LookupElement> insertHandler = new InsertHandler<LookupElement>() {
        public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
          if (!hasAt) {
            // The '@' goes before the completed name only when the user had not typed it.
            context.getEditor().getDocument().insertString(context.getStartOffset(), "@");
          }
          if (isParametrized) {
            // Typing '(' to accept the item would otherwise add a second parenthesis, since the
            // handler manages parentheses itself.
            if (context.getCompletionChar() == '(') {
              context.setAddCompletionChar(false);
            }

            // With no '(' at the caret, it inserts "()" and steps back one so the caret sits
            // inside. If ')' already follows, it inserts only "(".
            if (!PhpInsertHandlerUtil.isStringAtCaret(context.getEditor(), "(")) {
              boolean isClosed = PhpInsertHandlerUtil.isStringAtCaret(context.getEditor(), ")");
              PhpInsertHandlerUtil.insertStringAtCaret(context.getEditor(), isClosed ? "(" : "()");
              if (!isClosed) {
                context.getEditor().getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
              }
            }
            else if (PhpInsertHandlerUtil.isStringAtCaret(context.getEditor(), "()")) {
              context.getEditor().getCaretModel().moveCaretRelatively(1, 0, false, false, true);
            }
            else {
              context.getEditor().getCaretModel().moveCaretRelatively(1, 0, false, false, true);
              if (!PhpInsertHandlerUtil.isStringAtCaret(context.getEditor(), ")")) {
                PhpInsertHandlerUtil.insertStringAtCaret(context.getEditor(), ")");
                context.getEditor().getCaretModel().moveCaretRelatively(-1, 0, false, false, true);
              }
            }
          }

          // Commits the edited document so the PSI matches the inserted text.
          context.commitDocument();
        }
      };

      LookupElementBuilder lookupElement = LookupElementBuilder.create(name).withBoldness(true).withPresentableText('@' + name)
        .withInsertHandler(insertHandler);
      lookupElement.putUserData(DIRECTIVE_LOOKUP_USER_DATA_MARKER_KEY, new Object());
      return lookupElement;
    }
  }

  private static class BladeIntroducedVariablesCompletionProvider extends CompletionProvider<CompletionParameters> {

    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull CompletionResultSet result) {
      PsiElement originalPosition = parameters.getOriginalPosition();
      // Only files injected into a BladePsiLanguageInjectionHost qualify; PHP elements anywhere
      // else get nothing from this provider.
      if (originalPosition != null && parameters.getOriginalFile().getViewProvider() instanceof InjectedFileViewProvider) {
        PsiLanguageInjectionHost host = InjectedLanguageManager.getInstance(parameters.getEditor().getProject()).getInjectionHost(originalPosition);
        if (!(host instanceof BladePsiLanguageInjectionHost)) {
          return;
        }

        String prefix = result.getPrefixMatcher().getPrefix();
        // The variable lookups are matched against the prefix without its '$', so "$it" is matched
        // as "it".
        if (prefix.startsWith("$")) {
          result = result.withPrefixMatcher(prefix.substring(1));
        }

        final CompletionResultSet finalResult = result;
        // Missing-opening reports are ignored because only directives that enclose the host matter
        // here.
        BladeDirectiveStack stack = new BladeDirectiveStack() {
          @Override
          protected void reportMissingOpeningProblem(BladePsiDirective directive) {
          }

          // directives still open before the host enclose it, so their variables are visible
          @Override
          protected void reportMissingClosingProblem(BladePsiDirective directive) {
            Object[] dirVariables = collectVariableLookupElements(directive);
            if (dirVariables != null) {
              for (Object variable : dirVariables) {
                finalResult.addElement((LookupElement)variable);
              }
            }
          }
        };
        // Replays the directives before the host; each one left unclosed triggers
        // reportMissingClosingProblem and adds its variables.
        stack.handleDirectivesBeforeElement(host);
      }
    }

    @Nullable
    private static Object[] collectVariableLookupElements(final BladePsiDirective element) {
      BladePsiLanguageInjectionHost injectionHost = PsiTreeUtil.getChildOfType(element, BladePsiLanguageInjectionHost.class);
      if (injectionHost == null) {
        return null;
      }
      final List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager.getInstance(element.getProject()).getInjectedPsiFiles(injectionHost);
      if (files == null) {
        return null;
      }
      return VariableImpl.getVariableVariants(files.get(0).first, false);
    }
  }
}
