package com.jetbrains.php.blade.formatter;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CustomCodeStyleSettings;

/**
 * Blade's own code style settings; it has none beyond the common ones yet.
 */
public class BladeFormatterOptions extends CustomCodeStyleSettings {
  public BladeFormatterOptions(CodeStyleSettings container) {
    super("BladeFormatterOptions", container);
  }
}
