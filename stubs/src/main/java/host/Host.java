// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.io.PrintStream;

/** One run of the driver: the project, its root and the output. */
public final class Host {
  public final Project project;
  public final File root;
  public final PrintStream out;

  public Host(File root, PrintStream out) {
    this.root = root.getAbsoluteFile();
    this.out = out;
    this.project = new Project(this.root);
  }

  /** The file at the path relative to the root. */
  public VirtualFile file(String path) {
    File f = new File(path);
    if (!f.isAbsolute()) f = new File(root, path);
    if (!f.isFile()) throw new HostError("no such file: " + path);
    return VirtualFile.of(f);
  }

  /** The base-language PSI file of the path. */
  public PsiFile psi(String path) {
    PsiFile file = PsiManager.getInstance(project).findFile(file(path));
    if (file == null) throw new HostError("no PSI for " + path);
    return file;
  }

  /** The offset of "LINE:COL" (1-based) in the text. */
  public int offset(CharSequence text, String lineCol) {
    String[] parts = lineCol.split(":");
    int line, col;
    try {
      if (parts.length != 2) throw new NumberFormatException();
      line = Integer.parseInt(parts[0].trim());
      col = Integer.parseInt(parts[1].trim());
    }
    catch (NumberFormatException e) {
      throw new HostError("not a position (LINE:COL): " + lineCol);
    }
    int start = 0;
    for (int l = 1; l < line && start >= 0; l++) {
      int nl = indexOf(text, '\n', start);
      start = nl < 0 ? -1 : nl + 1;
    }
    if (line < 1 || col < 1 || start < 0) throw new HostError("position outside the file: " + lineCol);
    int end = indexOf(text, '\n', start);
    if (end < 0) end = text.length();
    if (start + col - 1 > end) throw new HostError("position outside the file: " + lineCol);
    return start + col - 1;
  }

  private static int indexOf(CharSequence text, char c, int from) {
    for (int i = from; i < text.length(); i++) if (text.charAt(i) == c) return i;
    return -1;
  }

  /** "LINE:COL" of the offset. */
  public static String pos(CharSequence text, int offset) {
    int line = 1, lineStart = 0;
    for (int i = 0; i < offset && i < text.length(); i++) {
      if (text.charAt(i) == '\n') {
        line++;
        lineStart = i + 1;
      }
    }
    return line + ":" + (offset - lineStart + 1);
  }

  /** "L:C-L:C" of the range. */
  public static String range(CharSequence text, TextRange r) {
    return pos(text, r.getStartOffset()) + "-" + pos(text, r.getEndOffset());
  }
}
