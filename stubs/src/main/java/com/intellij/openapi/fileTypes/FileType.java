// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDescription();

  String getDefaultExtension();

  Icon getIcon();
}
