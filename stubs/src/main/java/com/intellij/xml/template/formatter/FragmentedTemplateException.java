// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

public class FragmentedTemplateException extends Exception {
}
