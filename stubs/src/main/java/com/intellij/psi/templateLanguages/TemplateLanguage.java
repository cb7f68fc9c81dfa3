// Plain stand-in for the host IDE's API.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
