// Plain stand-in for the host IDE's API.
package com.intellij.openapi.fileTypes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Editor highlighter providers per file type, as added explicitly. */
public final class FileTypeEditorHighlighterProviders {
  public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();
  private final Map<FileType, List<EditorHighlighterProvider>> myExplicit = new LinkedHashMap<>();

  private FileTypeEditorHighlighterProviders() { }

  public synchronized void addExplicitExtension(FileType fileType, EditorHighlighterProvider provider) {
    myExplicit.computeIfAbsent(fileType, t -> new ArrayList<>()).add(provider);
  }

  /**
   * Only explicitly added providers; the IDE also includes those registered as extensions.
   */
  public synchronized List<EditorHighlighterProvider> forFileType(FileType fileType) {
    return new ArrayList<>(myExplicit.getOrDefault(fileType, List.of()));
  }
}
