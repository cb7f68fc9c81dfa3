// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.LeafElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Commands filetype, tree and views. */
public final class TreeCommands {
  public static void filetype(Host h, String[] args) {
    String path = arg(args, "filetype FILE");
    h.file(path);
    String name = path.substring(path.replace('\\', '/').lastIndexOf('/') + 1);
    FileType type = FileTypeManager.getInstance().findFileTypeByName(name);
    if (type == null) throw new HostError("no registered file type matches " + name);
    h.out.println("name: " + type.getName());
    h.out.println("description: " + type.getDescription());
    h.out.println("extension: " + type.getDefaultExtension());
    Language lang = type instanceof LanguageFileType ? ((LanguageFileType)type).getLanguage() : null;
    h.out.println("language: " + (lang == null ? "none" : lang.getID()));
    h.out.println("icon: " + (type.getIcon() != null ? "yes" : "no"));
  }

  public static void tree(Host h, String[] args) {
    print(h, h.psi(arg(args, "tree FILE")));
  }

  public static void views(Host h, String[] args) {
    FileViewProvider provider = h.psi(arg(args, "views FILE")).getViewProvider();
    List<Language> languages = new ArrayList<>(provider.getLanguages());
    languages.sort(Comparator.comparing((Language l) -> l != provider.getBaseLanguage()).thenComparing(Language::getID));
    StringBuilder line = new StringBuilder("languages:");
    for (Language l : languages) line.append(' ').append(l.getID());
    h.out.println(line);
    for (Language l : languages) {
      PsiFile file = provider.getPsi(l);
      h.out.println("== " + l.getID() + (file == null ? ": no tree" : ""));
      if (file != null) print(h, file);
    }
  }

  private static String arg(String[] args, String usage) {
    if (args.length < 1) throw new HostError("usage: " + usage);
    return args[0];
  }

  /** A node a line, indented by depth: composites by type and PSI class, leaves by type and text, errors with their message. */
  static void print(Host h, PsiFile file) {
    print(h, file.getNode(), 0);
  }

  private static void print(Host h, ASTNode node, int depth) {
    PsiElement psi = node.getPsi();
    String indent = "  ".repeat(depth);
    if (psi instanceof PsiErrorElement) {
      h.out.println(indent + "ERROR: " + ((PsiErrorElement)psi).getErrorDescription());
    }
    else if (node instanceof LeafElement) {
      h.out.println(indent + node.getElementType() + " " + quote(node.getText()));
    }
    else {
      h.out.println(indent + node.getElementType() + " (" + (psi == null ? "no PSI" : psi.getClass().getSimpleName()) + ")");
    }
    for (ASTNode c = node.getFirstChildNode(); c != null; c = c.getTreeNext()) print(h, c, depth + 1);
  }

  static String quote(String s) {
    return "'" + s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t").replace("\r", "\\r") + "'";
  }
}
