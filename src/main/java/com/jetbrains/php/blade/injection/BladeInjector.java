/*
 * Injects PHP into Blade templates: the platform calls it only for BladePsiLanguageInjectionHost
 * elements, and each valid host registers its own injection places.
 */
package com.jetbrains.php.blade.injection;

import com.intellij.lang.injection.MultiHostInjector;
import com.intellij.lang.injection.MultiHostRegistrar;
import com.intellij.psi.PsiElement;
import com.jetbrains.php.blade.psi.BladePsiLanguageInjectionHost;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class BladeInjector implements MultiHostInjector {
  private static final List<? extends Class<? extends PsiElement>> ELEMENTS_TO_INJECT = Arrays.asList(BladePsiLanguageInjectionHost.class);

  public void getLanguagesToInject(@NotNull MultiHostRegistrar registrar, @NotNull PsiElement context) {
    if (context instanceof BladePsiLanguageInjectionHost) {
      final BladePsiLanguageInjectionHost bladeHost = (BladePsiLanguageInjectionHost) context;
      // Invalid hosts get no injection, so the check comes before delegating to the host.
      if (!bladeHost.isValidHost()) return;

      bladeHost.register(registrar);
    }
  }

  @NotNull
  public List<? extends Class<? extends PsiElement>> elementsToInjectIn() {
    return ELEMENTS_TO_INJECT;
  }
}
