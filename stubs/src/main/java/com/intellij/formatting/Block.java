// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.List;

public interface Block {
  TextRange getTextRange();

  List<Block> getSubBlocks();

  Indent getIndent();

  Spacing getSpacing(Block child1, Block child2);

  ChildAttributes getChildAttributes(int newChildIndex);

  boolean isLeaf();
}
