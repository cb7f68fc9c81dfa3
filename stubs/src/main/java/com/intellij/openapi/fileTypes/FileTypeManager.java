// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import host.Extensions;

import javax.swing.Icon;

/** File types by name: the registered "com.intellij.fileType" extension with the longest matching extension. */
public class FileTypeManager {
  private static final FileTypeManager INSTANCE = new FileTypeManager();
  public static final FileType UNKNOWN = new FileType() {
    @Override
    public String getName() { return "UNKNOWN"; }

    @Override
    public String getDescription() { return "Unknown"; }

    @Override
    public String getDefaultExtension() { return ""; }

    @Override
    public Icon getIcon() { return null; }
  };

  public static FileTypeManager getInstance() { return INSTANCE; }

  /** The registered file type for the name, or null. */
  public FileType findFileTypeByName(String fileName) {
    FileType best = null;
    int bestLength = -1;
    for (Extensions.Ext ext : Extensions.get("com.intellij.fileType")) {
      String list = ext.attrs.getOrDefault("extensions", ext.attrs.getOrDefault("extension", ""));
      for (String e : list.split(";")) {
        e = e.trim();
        if (!e.isEmpty() && e.length() > bestLength && fileName.endsWith("." + e) && fileName.length() > e.length() + 1) {
          best = (FileType)ext.instance();
          bestLength = e.length();
        }
      }
    }
    return best;
  }

  public FileType getFileTypeByFileName(String fileName) {
    FileType type = findFileTypeByName(fileName);
    return type == null ? UNKNOWN : type;
  }
}
