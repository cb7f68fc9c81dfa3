// Plain stand-in for the host IDE's API.
package com.intellij.xml.template.formatter;

import com.intellij.formatting.Block;
import com.intellij.formatting.Indent;

/** A block that takes its indent from the block it is put in. */
public interface IndentInheritingBlock extends Block {
  void setIndent(Indent indent);
}
