/*
 * Defines the single Blade file type, bound to the Blade language, named "Blade", with default
 * extension blade.php, a description read from the message bundle and an icon. Building that
 * instance also registers an editor highlighter provider for this type, so editors opened on Blade
 * files are highlighted by a BladeEditorHighlighter for the given project, file and color scheme.
 */
package com.jetbrains.php.blade;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.blade.highlighter.BladeEditorHighlighter;

import icons.BladeIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeFileType extends LanguageFileType {
  /**
   * Created eagerly once; BladeLanguage returns this instance as its associated file type.
   */
  public static final BladeFileType INSTANCE = new BladeFileType();

  private BladeFileType() {
    super(BladeLanguage.INSTANCE);
    // The constructor is private and runs only for INSTANCE, so this registration happens once.
    FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(this, new EditorHighlighterProvider() {
      public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType, @Nullable VirtualFile virtualFile,
                                                    @NotNull EditorColorsScheme colors) {
        return new BladeEditorHighlighter(project, virtualFile, colors);
      }
    });
  }

  @NotNull
  public String getName() {
    return "Blade";
  }

  @NotNull
  public String getDescription() {
    return BladeBundle.message("language.name");
  }

  @NotNull
  public String getDefaultExtension() {
    // Compound extension: matching files end in .blade.php, not merely .php.
    return "blade.php";
  }

  @Nullable
  public Icon getIcon() {
    return BladeIcons.Blade;
  }
}
