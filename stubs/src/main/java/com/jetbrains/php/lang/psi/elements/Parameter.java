// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements;

public interface Parameter extends PhpNamedElement {
}
