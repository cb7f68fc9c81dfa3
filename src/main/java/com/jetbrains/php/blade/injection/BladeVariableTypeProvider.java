/*
 * Supplies types for PHP variables that live in PHP fragments injected into a Blade template. For
 * such a variable it gathers the types of all declarations with the same name from three sources.
 * These are the template's own PHP tree from the shared view provider, the injected files of each
 * PHP block in the Blade tree, and the injected files under directives reported by a directive
 * stack walked up to the host. An empty result becomes null.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.blade.BladeLanguage;
import com.jetbrains.php.blade.parser.BladeDirectiveStack;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;
import com.jetbrains.php.blade.psi.BladePsiPhpBlock;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.PhpFile;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider3;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeVariableTypeProvider implements PhpTypeProvider3 {
  /**
   * Fixed key identifying this provider among PHP type providers.
   */
  public char getKey() {
    return '\u10d1';
  }

  @Nullable
  public PhpType getType(PsiElement psiElement) {
    if (!(psiElement instanceof Variable)) return null;
    //Bail out when the element is not inside an injected PHP fragment of a Blade file
    BladePsiLanguageInjectionHost injectionHost = getInjectionHost(psiElement);
    if (injectionHost == null) return null;
    PsiFile hostFile = getHostPhpFileForInjectedIfExists(injectionHost);
    if (hostFile == null) return null;
    String variableName = ((Variable) psiElement).getName();
    // All three sources add to this one PhpType, so the result is the union of their declarations.
    PhpType type = new PhpType();

    addVariableTypes(hostFile, variableName, type);
    addTypesFromPhpBlocks(hostFile, variableName, type);
    addTypesFromBladeDirectives(injectionHost, variableName, type);

    return type.isEmpty() ? null : type;
  }

  /**
   * Adds the type of every declaration of variableName found in the given file.
   */
  private static void addVariableTypes(PsiFile phpFile, String variableName, PhpType type) {
    Set<? extends PhpNamedElement> elements = VariableImpl.collectDeclarations(phpFile, false, variableName);
    for (PhpNamedElement element : elements) {
      type.add(element.getType());
    }
  }

  /**
   * The Blade tree comes from the PHP file's view provider, so PHP blocks anywhere in the same
   * template are searched, not only those before the element.
   */
  private static void addTypesFromPhpBlocks(PsiFile php, String variableName, PhpType type) {
    PsiFile blade = php.getViewProvider().getPsi(BladeLanguage.INSTANCE);
    addTypesFromChildrenInjectionHosts(php.getProject(), variableName, type, blade, BladePsiPhpBlock.class);
  }

  private static void addTypesFromChildrenInjectionHosts(@NotNull Project project,
                                                         String variableName,
                                                         PhpType type,
                                                         PsiElement bladeElement,
                                                         Class<? extends PsiElement> injectionHostClass) {
    // findChildrenOfType searches all descendants of the given class, not just direct children.
    // When none are found, the injected language manager is never looked up.
    final Collection<? extends PsiElement> hosts = PsiTreeUtil.findChildrenOfType(bladeElement, injectionHostClass);
    if (hosts.isEmpty()) return;

    InjectedLanguageManager injectedLanguageManager = InjectedLanguageManager.getInstance(project);
    for (PsiElement host : hosts) {
      List<Pair<PsiElement, TextRange>> injectedFiles = injectedLanguageManager.getInjectedPsiFiles(host);
      // Hosts with no injected files yield null here and are skipped.
      if (injectedFiles == null) continue;
      for (Pair<PsiElement, TextRange> injectionFileData : injectedFiles) {
        // Each injected element's containing file is the injected PHP file, which is then searched
        // as a whole.
        addVariableTypes(injectionFileData.first.getContainingFile(), variableName, type);
      }
    }
  }

  private static void addTypesFromBladeDirectives(@NotNull final BladePsiLanguageInjectionHost injectionHost,
                                                  @NotNull final String variableName,
                                                  @NotNull final PhpType type) {
    // The stack is used only for its callbacks. Missing-opening reports are ignored, and each
    // directive reported as missing a closing adds declarations from the Blade injection hosts
    // beneath it.
    BladeDirectiveStack directiveStack = new BladeDirectiveStack() {
      @Override
      protected void reportMissingOpeningProblem(BladePsiDirective element) {
      }

      @Override
      protected void reportMissingClosingProblem(BladePsiDirective element) {
        addTypesFromChildrenInjectionHosts(injectionHost.getProject(), variableName, type, element, BladePsiLanguageInjectionHost.class);
      }
    };
    // Only directives before the host element are walked.
    directiveStack.handleDirectivesBeforeElement(injectionHost);
  }

  @Nullable
  private static PhpFile getHostPhpFileForInjectedIfExists(@NotNull BladePsiLanguageInjectionHost injectionHost) {
    // Only hosts in a BladeFileImpl have a PHP tree to search; the PHP view of the same provider
    // is returned when it is a PhpFile.
    PsiFile blade = injectionHost.getContainingFile();
    if (!(blade instanceof BladeFileImpl)) return null;

    PsiFile php = blade.getViewProvider().getPsi(PhpLanguage.INSTANCE);

    return php instanceof PhpFile ? (PhpFile) php : null;
  }

  @Nullable
  private static BladePsiLanguageInjectionHost getInjectionHost(PsiElement psiElement) {
    PsiFile file = psiElement.getContainingFile();
    InjectedLanguageManager manager = InjectedLanguageManager.getInstance(psiElement.getProject());
    // Elements in ordinary files are not injected, so no Blade host applies.
    if (!manager.isInjectedFragment(file)) {
      return null;
    }
    PsiLanguageInjectionHost injectionHost = manager.getInjectionHost(psiElement);
    // The host must be a valid Blade host; any other injection host gives null.
    if (injectionHost instanceof BladePsiLanguageInjectionHost && injectionHost.isValidHost()) {
      return (BladePsiLanguageInjectionHost) injectionHost;
    }
    return null;
  }

  public Collection<? extends PhpNamedElement> getBySignature(String expression, Set<String> visited, int depth, Project project) {
    return null;
  }
}
