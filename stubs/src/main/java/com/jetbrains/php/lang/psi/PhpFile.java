// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi;

import com.intellij.psi.PsiFile;

public interface PhpFile extends PsiFile {
}
