// Plain stand-in for the host IDE's API.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.editor.Document;

public interface FoldingBuilder {
  FoldingDescriptor[] buildFoldRegions(ASTNode node, Document document);

  String getPlaceholderText(ASTNode node);

  boolean isCollapsedByDefault(ASTNode node);
}
