// Plain stand-in for the host IDE's API.
package com.intellij.patterns;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.function.Predicate;

public class VirtualFilePattern extends PatternBase<VirtualFile, VirtualFilePattern> {
  public VirtualFilePattern() { this(o -> true); }

  private VirtualFilePattern(Predicate<Object> condition) { super(VirtualFile.class, condition); }

  @Override
  protected VirtualFilePattern create(Predicate<Object> condition) { return new VirtualFilePattern(condition); }

  public VirtualFilePattern ofType(FileType type) { return with(f -> f.getFileType() == type); }
}
