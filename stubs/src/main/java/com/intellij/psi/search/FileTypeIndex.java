// Plain stand-in for the host IDE's API.
package com.intellij.psi.search;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** No index: walks the project's directory tree for files of the type. */
public final class FileTypeIndex {
  /**
   * Uses the scope only for its project, unlike the platform, whose index lookup keeps to the
   * scope.
   */
  public static Collection<VirtualFile> getFiles(FileType fileType, GlobalSearchScope scope) {
    List<VirtualFile> result = new ArrayList<>();
    collect(scope.getProject().getBaseDir(), fileType, result);
    return result;
  }

  private static void collect(VirtualFile dir, FileType fileType, List<VirtualFile> result) {
    if (dir == null) return;
    for (VirtualFile child : dir.getChildren()) {
      if (child.isDirectory()) {
        if (!child.getName().startsWith(".")) collect(child, fileType, result);
      }
      else if (child.getFileType() == fileType) {
        result.add(child);
      }
    }
  }
}
