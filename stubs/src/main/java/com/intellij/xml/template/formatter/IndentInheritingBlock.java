// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;

public interface IndentInheritingBlock extends Block {
  void setIndent(Indent indent);
}
