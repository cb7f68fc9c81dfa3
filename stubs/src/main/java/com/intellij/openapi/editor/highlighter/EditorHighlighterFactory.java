// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.highlighter;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

/** Makes the editor highlighter of a file from the first provider of its file type that gives one. */
public final class EditorHighlighterFactory {
  private static final EditorHighlighterFactory INSTANCE = new EditorHighlighterFactory();
  private static final EditorColorsScheme DEFAULT_SCHEME = new EditorColorsScheme() { };

  public static EditorHighlighterFactory getInstance() { return INSTANCE; }

  /** Null when no provider serves the file's type. */
  public EditorHighlighter createEditorHighlighter(Project project, VirtualFile file) {
    FileType type = file.getFileType();
    for (EditorHighlighterProvider provider : FileTypeEditorHighlighterProviders.INSTANCE.forFileType(type)) {
      EditorHighlighter highlighter = provider.getEditorHighlighter(project, type, file, DEFAULT_SCHEME);
      if (highlighter != null) return highlighter;
    }
    // Null here, where the real factory falls back to a plain highlighter.
    return null;
  }
}
