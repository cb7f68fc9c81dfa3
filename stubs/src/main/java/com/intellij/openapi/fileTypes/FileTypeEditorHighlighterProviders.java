// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Editor highlighter providers per file type: those added explicitly, then those of plugin.xml (attribute filetype). */
public final class FileTypeEditorHighlighterProviders {
  public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();
  private final Map<FileType, List<EditorHighlighterProvider>> myExplicit = new LinkedHashMap<>();

  private FileTypeEditorHighlighterProviders() { }

  public synchronized void addExplicitExtension(FileType fileType, EditorHighlighterProvider provider) {
    myExplicit.computeIfAbsent(fileType, t -> new ArrayList<>()).add(provider);
  }

  public synchronized void removeExplicitExtension(FileType fileType, EditorHighlighterProvider provider) {
    List<EditorHighlighterProvider> list = myExplicit.get(fileType);
    if (list != null) list.remove(provider);
  }

  public synchronized List<EditorHighlighterProvider> forFileType(FileType fileType) {
    List<EditorHighlighterProvider> result = new ArrayList<>(myExplicit.getOrDefault(fileType, List.of()));
    for (host.Extensions.Ext ext : host.Extensions.get("com.intellij.editorHighlighterProvider")) {
      if (fileType.getName().equals(ext.attrs.get("filetype"))) result.add((EditorHighlighterProvider)ext.instance());
    }
    return result;
  }
}
