package com.jetbrains.php.blade.parser;

import com.intellij.psi.tree.IElementType;
import com.jetbrains.php.blade.psi.BladeElementType;

/**
 * Composite node types built by the parser, and the outer-element type of the data-language trees.
 */
public interface BladeElementTypes {
  IElementType TEXT_BLOCK = new BladeElementType("TEXT_BLOCK");
  IElementType ESCAPED_TEXT_BLOCK = new BladeElementType("ESCAPED_TEXT_BLOCK");
  IElementType RAW_TEXT_BLOCK = new BladeElementType("RAW_TEXT_BLOCK");
  IElementType DIRECTIVE = new BladeElementType("DIRECTIVE");
  IElementType DIRECTIVE_PARAMETER = new BladeElementType("DIRECTIVE_PARAMETER");
  IElementType PHP_DIRECTIVE_BLOCK = new BladeElementType("PHP_DIRECTIVE_BLOCK");
  IElementType BLADE_OUTER_TYPE = new BladeElementType("BLADE_OUTER_TYPE");
}
