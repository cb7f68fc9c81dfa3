/*
 * Makes PHP variables inside Blade injection hosts into references that resolve to declarations in
 * the PHP view of the file and to variables declared by Blade directives that are still open
 * around the host. For each host, a directive stack replays the directives before it, and open
 * variable-providing directives put their declarations into one shared set. A recursive visitor
 * then walks every injected PHP file, maps each variable's range back into the host's visible text
 * and wraps it in a poly-variant reference. Resolving merges the PHP-side declarations with the
 * directive variables of the same name.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiPolyVariantReferenceBase;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;
import com.jetbrains.php.blade.BladeFileViewProvider;
import com.jetbrains.php.blade.parser.BladeDirectiveStack;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.documentation.phpdoc.psi.PhpDocVariable;
import com.jetbrains.php.lang.psi.elements.Parameter;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeInjectedPhpRefContributor extends PsiReferenceContributor {
  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    registrar.registerReferenceProvider(PlatformPatterns.psiElement(BladePsiLanguageInjectionHost.class), new PhpElementsReferenceProvider());
  }

  private static class PhpElementsReferenceProvider extends PsiReferenceProvider {
    @NotNull
    @Override
    public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
      // The pattern already matches only this type, and the check also covers the cast when the
      // visitor is built below.
      if (!(element instanceof BladePsiLanguageInjectionHost)) return PsiReference.EMPTY_ARRAY;
      final List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager
        .getInstance(element.getProject())
        .getInjectedPsiFiles(element);
      // A host with no injected PHP yields no references.
      if (files == null) return PsiReference.EMPTY_ARRAY;

      // Variables declared by still-open variable-providing directives that enclose the element
      final Set<PhpNamedElement> declarations = new HashSet<>();
      // Opening problems are ignored. Missing-closing callbacks mark directives not yet closed at
      // the element, which are the ones that enclose it.
      final BladeDirectiveStack stack = new BladeDirectiveStack() {

        @Override
        protected void reportMissingOpeningProblem(BladePsiDirective directive) {
        }

        @Override
        protected void reportMissingClosingProblem(BladePsiDirective directive) {
          // Directives that provide no variables add nothing, even when they are still open.
          if (!directive.isVariableProvider()) return;
          final Set<? extends PhpNamedElement> variableDeclarations = collectVariableDeclarations(directive);
          if (variableDeclarations != null) {
            declarations.addAll(variableDeclarations);
          }
        }
      };
      // This fills the declarations set before any reference keeps a handle to it, so each
      // reference sees the full set.
      stack.handleDirectivesBeforeElement(element);

      final ReferenceElementVisitor visitor = new ReferenceElementVisitor((BladePsiLanguageInjectionHost)element, declarations);
      for (Pair<PsiElement, TextRange> pair : files) {
        // The offset is the host's own start, so every pass of the loop looks up the same PHP
        // element. That element anchors the PHP declaration lookup done later in resolve.
        final int start = element.getTextRange().getStartOffset();
        final PsiElement phpFileElement = BladeFileViewProvider.findCorrespondingPsiElement(element, start, PhpLanguage.INSTANCE);
        // If the PHP tree has no element at that offset, the injected file is skipped and yields
        // no references.
        if (phpFileElement == null) continue;
        // The anchor is set before each accept, so references made while walking this file capture
        // it.
        visitor.setInjection(phpFileElement);
        pair.getFirst().accept(visitor);
      }

      return visitor.getReferences();
    }

    @Nullable
    public static Set<? extends PhpNamedElement> collectVariableDeclarations(BladePsiDirective element) {
      final BladePsiLanguageInjectionHost host = PsiTreeUtil.getChildOfType(element, BladePsiLanguageInjectionHost.class);
      if (host == null) return null;
      final List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager
        .getInstance(element.getProject())
        .getInjectedPsiFiles(host);
      if (files == null) return null;
      final PsiElement phpPsi = files.get(0).first;
      return VariableImpl.collectDeclarations(phpPsi, false, null);
    }

    /**
     * Collects references from every injected file into one list that the provider returns.
     */
    private static class ReferenceElementVisitor extends PhpRecursiveElementVisitor {

      private final Set<? extends PhpNamedElement> myVarsFromDirectives;
      private final BladePsiLanguageInjectionHost myInjectionHost;
      private PsiElement myPhpFileElement;
      private final List<PsiReference> myReferences = new ArrayList<>();

      private ReferenceElementVisitor(BladePsiLanguageInjectionHost host, @NotNull Set<PhpNamedElement> varsFromDirectives) {
        myInjectionHost = host;
        myVarsFromDirectives = varsFromDirectives;
      }

      public void setInjection(PsiElement phpFileElement) {
        myPhpFileElement = phpFileElement;
      }

      @Override
      public void visitPhpVariable(Variable variable) {
        // Calling super first keeps the walk going into the variable's children before this
        // variable's reference is added.
        super.visitPhpVariable(variable);
        final PsiPolyVariantReferenceBase<Variable> reference = createReference(variable, myInjectionHost, myPhpFileElement, myVarsFromDirectives);
        if (reference != null) {
          myReferences.add(reference);
        }
      }

      public PsiReference[] getReferences() {
        return myReferences.toArray(PsiReference.EMPTY_ARRAY);
      }
    }

    @Nullable
    private static PsiPolyVariantReferenceBase<Variable> createReference(Variable variable,
                                                                         BladePsiLanguageInjectionHost host,
                                                                         PsiElement phpFileElement,
                                                                         Set<? extends PhpNamedElement> varsFromDirectives) {
      // An invalid host produces no reference for any variable.
      if (!host.isValidHost()) return null;
      final TextRange range = variable.getTextRange();
      // Converts the variable's range in the injected file into a range within the host's visible
      // text. A null result means the variable has no visible place in the host, and it is
      // skipped.
      final TextRange inVisible = host.convertInjectedRangeToInnerVisible(range, variable.getContainingFile().getTextLength(), false);
      if (inVisible == null) return null;
      return new VariableReference(variable, inVisible, phpFileElement, varsFromDirectives);
    }

    private static class VariableReference extends PsiPolyVariantReferenceBase<Variable> {

      private final Variable myVariable;
      private final PsiElement myPhpElement;
      private final Set<? extends PhpNamedElement> myVarsFromDirectives;

      private VariableReference(Variable element,
                                TextRange textRange,
                                PsiElement phpElement,
                                Set<? extends PhpNamedElement> varsFromDirectives) {
        // The reference is soft exactly when the PHP variable itself is soft.
        super(element, textRange, element.isSoft());
        myVariable = element;
        myPhpElement = phpElement;
        myVarsFromDirectives = varsFromDirectives;
      }

      @NotNull
      @Override
      public ResolveResult[] multiResolve(boolean incompleteCode) {
        String name = myVariable.getName();
        // Finds declarations named like this variable, starting from the PHP element at the host's
        // position rather than from the injected file.
        final Set<? extends PhpNamedElement> phpVars = VariableImpl.collectDeclarations(myPhpElement, true, name);
        // A set, so a declaration found by both lookups appears once in the results.
        final Set<PhpNamedElement> result = new HashSet<>();
        result.addAll(phpVars);
        // With no name, every directive variable is a candidate. Otherwise only equal names count:
        // for $item inside a directive declaring $item and $key, only $item is added.
        if (name == null) {
          result.addAll(myVarsFromDirectives);
        }
        else {
          for (PhpNamedElement namedElement : myVarsFromDirectives) {
            if (name.equals(namedElement.getName())) {
              result.add(namedElement);
            }
          }
        }
        return PsiElementResolveResult.createResults(result);
      }

      @Nullable
      @Override
      public PsiElement resolve() {
        ResolveResult[] results = multiResolve(false);
        // Picks one target from the merged candidates using the path-and-offset ordering from
        // VariableImpl.
        return VariableImpl.getLeastByPathAndOffset(results);
      }

      @NotNull
      @Override
      public String getCanonicalText() {
        return myVariable.getCanonicalText();
      }

      @Override
      public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        // Renaming and binding go through the PHP variable itself, so the injected text is edited
        // through PHP's own handling.
        return myVariable.handleElementRename(newElementName);
      }

      @Override
      public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return myVariable.bindToElement(element);
      }

      @Override
      public boolean isReferenceTo(@NotNull PsiElement element) {
        // Only variables, parameters and doc variables can be targets. Other elements return false
        // without resolving, and a match needs the very same element instance.
        if (element instanceof Variable || element instanceof Parameter || element instanceof PhpDocVariable) {
          final ResolveResult[] results = multiResolve(false);
          for (ResolveResult result : results) {
            if (element == result.getElement()) {
              return true;
            }
          }
        }
        return false;
      }
    }
  }
}
