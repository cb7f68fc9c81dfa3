// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.impl.source.tree.injected.DocumentWindowImpl;
import com.intellij.psi.impl.source.tree.injected.InjectedFileViewProvider;
import com.intellij.psi.util.PsiTreeUtil;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** inject FILE; edit FILE LINE:COL LINE:COL TEXT (the end position is exclusive). */
public final class InjectionCommands {
  /** A driver session on the project, for callers (tests) that act on the project between commands. */
  public static Host open(File root, PrintStream out) {
    Main.init();
    return new Host(root, out);
  }

  /** Each injection host of the Blade tree in order: its range and text, then each injected file's text or "none". */
  public static void inject(Host h, String[] args) {
    if (args.length != 1) throw new HostError("usage: inject FILE");
    PsiFile file = h.psi(args[0]);
    String text = file.getText();
    Collection<PsiLanguageInjectionHost> hosts = PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost.class);
    if (hosts.isEmpty()) h.out.println("no injection hosts");
    for (PsiLanguageInjectionHost host : hosts) {
      List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager.getInstance(h.project).getInjectedPsiFiles(host);
      String where = Host.range(text, host.getTextRange()) + " " + escape(host.getText()) + " ->";
      if (files == null) h.out.println(where + " none");
      else for (Pair<PsiElement, TextRange> p : files) h.out.println(where + " " + escape(p.first.getText()));
    }
  }

  /** Replaces the range, which must lie in the injected text of one host, through the host's manipulator; prints the new text. */
  public static void edit(Host h, String[] args) {
    if (args.length < 4) throw new HostError("usage: edit FILE LINE:COL LINE:COL TEXT");
    PsiFile file = h.psi(args[0]);
    String text = file.getText();
    int start = h.offset(text, args[1]), end = h.offset(text, args[2]);
    if (end < start) throw new HostError("the end " + args[2] + " is before the start " + args[1]);
    String newText = String.join(" ", Arrays.copyOfRange(args, 3, args.length));
    for (PsiLanguageInjectionHost host : PsiTreeUtil.findChildrenOfType(file, PsiLanguageInjectionHost.class)) {
      List<Pair<PsiElement, TextRange>> files = InjectedLanguageManager.getInstance(h.project).getInjectedPsiFiles(host);
      if (files == null) continue;
      int hostStart = host.getTextRange().getStartOffset();
      for (Pair<PsiElement, TextRange> p : files) {
        DocumentWindowImpl window = ((InjectedFileViewProvider)((PsiFile)p.first).getViewProvider()).getDocumentWindow();
        for (DocumentWindowImpl.Place place : window.getPlaces()) {
          TextRange inFile = place.rangeInsideHost.shiftRight(hostStart);
          if (place.host != host || inFile.getStartOffset() > start || end > inFile.getEndOffset()) continue;
          ElementManipulators.handleContentChange(host, new TextRange(start - hostStart, end - hostStart), newText);
          String result = PsiDocumentManager.getInstance(h.project).getDocument(file).getText();
          h.out.print(result.endsWith("\n") ? result : result + "\n");
          return;
        }
      }
    }
    throw new HostError("no injected text at " + args[1] + "-" + args[2]);
  }

  static String escape(String s) {
    return s.replace("\n", "\\n");
  }
}
