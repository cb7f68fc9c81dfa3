// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

/** A template node lies only partly where an outer element stands, so the blocks cannot be merged. */
public class FragmentedTemplateException extends Exception {
  public FragmentedTemplateException(String message) { super(message); }
}
