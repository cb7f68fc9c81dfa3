// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.jetbrains.php.lang.PhpLanguage;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.elements.impl.VariableImpl;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.resolve.types.PhpTypeProvider3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** resolve FILE LINE:COL; rename FILE LINE:COL NAME; type FILE LINE:COL. */
public final class ResolveCommands {
  /** Each reference at the caret: its range, canonical text and target. */
  public static void resolve(Host h, String[] args) {
    if (args.length != 2) throw new HostError("usage: resolve FILE LINE:COL");
    PsiFile file = h.psi(args[0]);
    String text = file.getText();
    int offset = h.offset(text, args[1]);
    List<Pair<PsiReference, TextRange>> refs = referencesAt(h, file, offset);
    if (refs.isEmpty()) throw new HostError("no reference at " + args[1]);
    for (Pair<PsiReference, TextRange> p : refs) {
      h.out.println(Host.range(text, p.second) + " " + p.first.getCanonicalText() + " -> " + targets(h, file, p.first));
    }
  }

  /** Renames the variable at the caret, its declaration and every reference to that declaration in the file. */
  public static void rename(Host h, String[] args) {
    if (args.length != 3) throw new HostError("usage: rename FILE LINE:COL NAME");
    PsiFile file = h.psi(args[0]);
    int offset = h.offset(file.getText(), args[1]);
    String name = args[2];
    InjectedLanguageManager ilm = InjectedLanguageManager.getInstance(h.project);
    Variable at = variableAt(h, file, offset);
    PsiElement target = at instanceof VariableImpl && ((VariableImpl)at).isDeclaration() ? at : null;
    for (Pair<PsiReference, TextRange> p : referencesAt(h, file, offset)) {
      PsiElement t = target == null ? p.first.resolve() : null;
      if (t instanceof Variable) target = t;
    }
    if (target == null && at != null) target = at.resolve();
    if (!(target instanceof Variable)) throw new HostError("nothing to rename at " + args[1]);
    // host start offset -> (reference, its range): collected first, then renamed from the end of the file backwards
    Map<Integer, PsiReference> edits = new TreeMap<>();
    edits.put(ilm.injectedToHost(target, target.getTextRange().getStartOffset()), (Variable)target);
    for (PsiElement e : PsiTreeUtil.findChildrenOfType(file, PsiElement.class)) {
      for (PsiReference ref : e.getReferences()) {
        if (ref.isReferenceTo(target)) edits.putIfAbsent(e.getTextRange().getStartOffset() + ref.getRangeInElement().getStartOffset(), ref);
      }
      List<Pair<PsiElement, TextRange>> injected = ilm.getInjectedPsiFiles(e);
      if (injected != null) for (Pair<PsiElement, TextRange> p : injected) collectVariables(ilm, p.first, target, edits);
    }
    collectVariables(ilm, file.getViewProvider().getPsi(PhpLanguage.INSTANCE), target, edits);
    List<PsiReference> ordered = new ArrayList<>(edits.values());
    for (int i = ordered.size() - 1; i >= 0; i--) ordered.get(i).handleElementRename(name);
    h.out.print(h.psi(args[0]).getText());
  }

  private static void collectVariables(InjectedLanguageManager ilm, PsiElement root, PsiElement target, Map<Integer, PsiReference> edits) {
    if (root == null) return;
    for (Variable v : PsiTreeUtil.findChildrenOfType(root, Variable.class)) {
      if (v.isReferenceTo(target)) edits.putIfAbsent(ilm.injectedToHost(v, v.getTextRange().getStartOffset()), v);
    }
  }

  /** The type the registered typeProvider3 providers give the variable at the caret. */
  public static void type(Host h, String[] args) {
    if (args.length != 2) throw new HostError("usage: type FILE LINE:COL");
    PsiFile file = h.psi(args[0]);
    Variable v = variableAt(h, file, h.offset(file.getText(), args[1]));
    if (v == null) throw new HostError("no variable at " + args[1]);
    PhpType type = new PhpType();
    for (PhpTypeProvider3 p : Extensions.instances("com.jetbrains.php.typeProvider3", PhpTypeProvider3.class)) type.add(p.getType(v));
    h.out.println("$" + v.getName() + ": " + (type.isEmpty() ? "no type" : type.toString()));
  }

  /** The variable at the offset: in injected PHP there, else in the file's PHP tree. */
  private static Variable variableAt(Host h, PsiFile file, int offset) {
    PsiElement e = InjectedLanguageManager.getInstance(h.project).findInjectedElementAt(file, offset);
    if (e == null) e = file.getViewProvider().findElementAt(offset, PhpLanguage.INSTANCE);
    return e == null ? null : PsiTreeUtil.getParentOfType(e, Variable.class);
  }

  /** References of the injected element at the caret and its parents, then those of the Blade elements there. */
  private static List<Pair<PsiReference, TextRange>> referencesAt(Host h, PsiFile file, int offset) {
    InjectedLanguageManager ilm = InjectedLanguageManager.getInstance(h.project);
    List<Pair<PsiReference, TextRange>> result = new ArrayList<>();
    PsiElement injected = ilm.findInjectedElementAt(file, offset);
    for (PsiElement e = injected; e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (PsiReference ref : e.getReferences()) {
        TextRange r = ilm.injectedToHost(e, ref.getRangeInElement().shiftRight(e.getTextRange().getStartOffset()));
        if (covers(r, offset)) result.add(Pair.create(ref, r));
      }
    }
    for (PsiElement e = file.findElementAt(offset); e != null && !(e instanceof PsiFile); e = e.getParent()) {
      for (PsiReference ref : e.getReferences()) {
        TextRange r = ref.getRangeInElement().shiftRight(e.getTextRange().getStartOffset());
        if (covers(r, offset)) result.add(Pair.create(ref, r));
      }
    }
    return result;
  }

  private static boolean covers(TextRange r, int offset) {
    return r.getStartOffset() <= offset && (offset < r.getEndOffset() || r.getStartOffset() == r.getEndOffset());
  }

  private static String targets(Host h, PsiFile file, PsiReference ref) {
    PsiElement target = ref.resolve();
    List<String> all = new ArrayList<>();
    if (target != null) all.add(describe(h, file, target));
    else if (ref instanceof PsiPolyVariantReference) {
      for (ResolveResult r : ((PsiPolyVariantReference)ref).multiResolve(false)) all.add(describe(h, file, r.getElement()));
    }
    return all.isEmpty() ? "(does not resolve)" : String.join(", ", all);
  }

  /** A file or directory as a path relative to the root; a declaration as its position in the host file and its text. */
  private static String describe(Host h, PsiFile file, PsiElement e) {
    if (e instanceof PsiFileSystemItem) {
      VirtualFile vf = ((PsiFileSystemItem)e).getVirtualFile();
      String path = h.root.toPath().relativize(vf.getIoFile().toPath()).toString().replace('\\', '/');
      return e instanceof PsiDirectory ? path + "/" : path;
    }
    InjectedLanguageManager ilm = InjectedLanguageManager.getInstance(h.project);
    PsiFile top = ilm.getTopLevelFile(e);
    int offset = ilm.injectedToHost(e, e.getTextRange().getStartOffset());
    String where = top != null && top.getViewProvider() == file.getViewProvider()
                   ? Host.pos(file.getText(), offset) : top + "@" + offset;
    return where + " " + e.getText() + (e instanceof PhpNamedElement ? "" : " (" + e + ")");
  }
}
