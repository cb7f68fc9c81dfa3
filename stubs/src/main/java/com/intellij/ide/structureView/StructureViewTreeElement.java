// Plain stand-in for the host IDE's API.
package com.intellij.ide.structureView;

import javax.swing.Icon;

public interface StructureViewTreeElement {
  Object getValue();

  StructureViewTreeElement[] getChildren();

  String getPresentableText();

  Icon getIcon(boolean open);
}
