// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

import com.intellij.lang.ASTNode;

public interface ASTBlock extends Block {
  ASTNode getNode();
}
