// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.documentation.phpdoc.psi;

import com.jetbrains.php.lang.psi.elements.PhpNamedElement;

public interface PhpDocVariable extends PhpNamedElement {
}
