// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.parser;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.jetbrains.php.lang.PhpLanguage;

/** Composite types of the PHP tree, and the tokens that split a double-quoted string around its variables. */
public interface PhpElementTypes {
  IFileElementType FILE = new IFileElementType("PHP_FILE", PhpLanguage.INSTANCE);
  IElementType STATEMENT = t("STATEMENT");
  IElementType FOREACH = t("FOREACH");
  IElementType GROUP_STATEMENT = t("GROUP_STATEMENT");
  IElementType PARENTHESIZED = t("PARENTHESIZED");
  IElementType ARRAY_CREATION_EXPRESSION = t("ARRAY_CREATION_EXPRESSION");
  IElementType ASSIGNMENT_EXPRESSION = t("ASSIGNMENT_EXPRESSION");
  IElementType NEW_EXPRESSION = t("NEW_EXPRESSION");
  IElementType CLASS_REFERENCE = t("CLASS_REFERENCE");
  IElementType NUMBER = t("NUMBER");
  IElementType VARIABLE = t("VARIABLE");
  IElementType STRING = t("STRING");
  // tokens of a double-quoted string with variables: "  text    text  "
  IElementType STRING_START = t("STRING_START");
  IElementType STRING_FRAGMENT = t("STRING_FRAGMENT");
  IElementType STRING_END = t("STRING_END");

  private static IElementType t(String name) { return new IElementType(name, PhpLanguage.INSTANCE); }
}
