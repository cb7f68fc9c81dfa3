// Plain stand-in for the host IDE's API.
package com.intellij.openapi.vfs;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.util.UserDataHolderBase;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A file of the local file system; one instance per path. */
public class VirtualFile extends UserDataHolderBase {
  public static final VirtualFile[] EMPTY_ARRAY = new VirtualFile[0];
  private static final Map<String, VirtualFile> ourFiles = new ConcurrentHashMap<>();
  private final File myFile;

  protected VirtualFile(File file) { myFile = file; }

  public static VirtualFile of(File file) {
    File f = file.getAbsoluteFile().toPath().normalize().toFile();
    return ourFiles.computeIfAbsent(f.getPath(), p -> new VirtualFile(f));
  }

  public File getIoFile() { return myFile; }

  public String getName() { return myFile.getName(); }

  public String getPath() { return myFile.getPath().replace(File.separatorChar, '/'); }

  public VirtualFile getParent() {
    File p = myFile.getParentFile();
    return p == null ? null : of(p);
  }

  public boolean isDirectory() { return myFile.isDirectory(); }

  /**
   * Here this only means the file exists on disk; in the IDE it means the VFS entry was not
   * deleted.
   */
  public boolean isValid() { return myFile.exists(); }

  public boolean exists() { return myFile.exists(); }

  public VirtualFile[] getChildren() {
    File[] files = myFile.listFiles();
    if (files == null) return EMPTY_ARRAY;
    Arrays.sort(files);
    return Arrays.stream(files).map(VirtualFile::of).toArray(VirtualFile[]::new);
  }

  public VirtualFile findFileByRelativePath(String path) {
    File f = new File(myFile, path);
    return f.exists() ? of(f) : null;
  }

  /**
   * Type comes from the name alone; the IDE also detects by content and per-file overrides.
   */
  public FileType getFileType() { return FileTypeManager.getInstance().getFileTypeByFileName(getName()); }

  public byte[] contentsToByteArray() throws IOException { return Files.readAllBytes(myFile.toPath()); }

  public String loadText() {
    try {
      // Always decoded as UTF-8, ignoring the file's charset that the IDE would use.
      return new String(contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8);
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public long getLength() { return myFile.length(); }

  @Override
  public String toString() { return "file://" + getPath(); }
}
