// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.codeInsight.generation.CommenterDataHolder;
import com.intellij.codeInsight.generation.SelfManagingCommenter;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementPresentation;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.lang.Commenter;
import com.intellij.lang.Language;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.jetbrains.php.completion.insert.PhpInsertHandlerUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** Editor actions: folding, structure view, completion and commenting. */
public final class EditorCommands {
  private EditorCommands() {
  }

  /** fold FILE: the regions of every folding builder of the file's languages. */
  public static void fold(Host h, String[] args) {
    need(args, 1, "fold FILE");
    FileViewProvider vp = h.psi(args[0]).getViewProvider();
    Document doc = vp.getDocument();
    List<Object[]> regions = new ArrayList<>();
    for (Language lang : vp.getLanguages()) {
      PsiFile root = vp.getPsi(lang);
      for (FoldingBuilder b : Extensions.forLanguage("com.intellij.lang.foldingBuilder", lang, FoldingBuilder.class)) {
        for (FoldingDescriptor d : b.buildFoldRegions(root.getNode(), doc)) {
          regions.add(new Object[]{d.getRange(), Host.range(doc.getCharsSequence(), d.getRange()) + " \"" + b.getPlaceholderText(d.getElement())
                                                  + "\"" + (b.isCollapsedByDefault(d.getElement()) ? " collapsed" : " expanded")});
        }
      }
    }
    regions.sort(Comparator.comparingInt((Object[] r) -> ((TextRange)r[0]).getStartOffset()).thenComparingInt(r -> -((TextRange)r[0]).getEndOffset()));
    for (Object[] r : regions) h.out.println(r[1]);
  }

  /** structure FILE: the structure view model's tree, with each node's icon and whether it is always a leaf. */
  public static void structure(Host h, String[] args) {
    need(args, 1, "structure FILE");
    PsiFile file = h.psi(args[0]);
    for (PsiStructureViewFactory f : Extensions.forLanguage("com.intellij.lang.psiStructureViewFactory", file.getLanguage(),
                                                             PsiStructureViewFactory.class)) {
      StructureViewBuilder b = f.getStructureViewBuilder(file);
      if (b instanceof TreeBasedStructureViewBuilder) {
        // No editor is passed here, whereas the IDE's structure view gives the model the open text
        // editor.
        StructureViewModel m = ((TreeBasedStructureViewBuilder)b).createStructureViewModel(null);
        printTree(h, m, m.getRoot(), "");
        return;
      }
    }
    throw new HostError("no structure view for " + args[0]);
  }

  private static void printTree(Host h, StructureViewModel m, StructureViewTreeElement e, String indent) {
    boolean leaf = m instanceof StructureViewModel.ElementInfoProvider && ((StructureViewModel.ElementInfoProvider)m).isAlwaysLeaf(e);
    h.out.println(indent + e.getPresentableText() + "  icon=" + iconName(e.getIcon(false)) + (leaf ? "  leaf" : ""));
    for (StructureViewTreeElement c : e.getChildren()) printTree(h, m, c, indent + "  ");
  }

  private static String iconName(Icon icon) {
    return icon instanceof ImageIcon ? ((ImageIcon)icon).getDescription() : icon == null ? "none" : "?";
  }

  /**
   * complete FILE LINE:COL [ITEM [CHAR]]: the items offered at the caret; with ITEM the text after choosing it with
   * Enter, or with the key CHAR.
   */
  public static void complete(Host h, String[] args) {
    if (args.length < 2 || args.length > 4 || args.length == 4 && args[3].length() != 1) {
      throw new HostError("usage: complete FILE LINE:COL [ITEM [CHAR]]");
    }
    complete(h, args[0], args[1], args.length > 2 ? args[2] : null, args.length > 3 ? args[3].charAt(0) : '\n');
  }

  private static void complete(Host h, String path, String lineCol, String item, char completionChar) {
    PsiFile file = h.psi(path);
    Document doc = file.getViewProvider().getDocument();
    CharSequence text = doc.getCharsSequence();
    int caret = h.offset(text, lineCol);
    EditorImpl editor = new EditorImpl(h.project, doc, caret);
    PsiElement position;
    int offset = caret;
    PsiElement injected = caret > 0 ? InjectedLanguageManager.getInstance(h.project).findInjectedElementAt(file, caret - 1) : null;
    if (injected != null) {
      PsiFile injectedFile = injected.getContainingFile();
      offset = ((DocumentWindow)PsiDocumentManager.getInstance(h.project).getDocument(injectedFile)).hostToInjected(caret);
      position = injected;
    }
    else {
      // The position is the element before the caret in the file as it stands; the IDE instead
      // completes in a copy of the file with a dummy identifier inserted at the caret, so
      // contributors here never see that dummy text.
      position = file.findElementAt(Math.max(caret - 1, 0));
      FileViewProvider vp = file.getViewProvider();
      if (vp instanceof TemplateLanguageFileViewProvider) {
        PsiFile data = vp.getPsi(((TemplateLanguageFileViewProvider)vp).getTemplateDataLanguage());
        PsiElement d = data == null ? null : data.findElementAt(Math.max(caret - 1, 0));
        if (d != null && d.getNode().getElementType().getLanguage() != vp.getBaseLanguage()) position = d;
      }
    }
    if (position == null) throw new HostError("nothing at the caret: " + lineCol);
    int start = caret;
    while (start > 0 && Character.isJavaIdentifierPart(text.charAt(start - 1))) start--;

    PsiFile positionFile = position.getContainingFile();
    CompletionParameters parameters = new CompletionParameters(position, positionFile, CompletionType.BASIC, offset, editor);
    List<LookupElement> items = new ArrayList<>();
    List<PrefixMatcher> matchers = new ArrayList<>();
    CompletionResultSet result = new CompletionResultSet(new PrefixMatcher(text.subSequence(start, caret).toString()), (e, m) -> {
      items.add(e);
      matchers.add(m);
    });
    // Contributors run in the order they were read and match only by exact language ID, "any" or
    // no language; the IDE also sorts them by their order attribute.
    for (Extensions.Ext ext : Extensions.get("com.intellij.completion.contributor")) {
      String lang = ext.attrs.get("language");
      if (lang == null || lang.equals("any") || lang.equals(position.getLanguage().getID()) || lang.equals(file.getLanguage().getID())) {
        ((CompletionContributor)ext.instance()).fillCompletionVariants(parameters, result);
      }
    }
    if (item == null) {
      List<String> lines = new ArrayList<>();
      for (LookupElement e : items) {
        LookupElementPresentation p = new LookupElementPresentation();
        e.renderElement(p);
        lines.add(p.getItemText() + (p.getTypeText() != null ? " : " + p.getTypeText() : "") + (p.isItemTextBold() ? "  bold" : ""));
      }
      lines.sort(null);
      for (String l : lines) h.out.println(l);
      return;
    }
    int i = 0;
    while (i < items.size() && !items.get(i).getLookupString().equals(item)) i++;
    if (i == items.size()) throw new HostError("no such item at " + lineCol + ": " + item);
    LookupElement chosen = items.get(i);
    int from = caret - matchers.get(i).getPrefix().length();
    doc.replaceString(from, caret, chosen.getLookupString());
    editor.getCaretModel().moveToOffset(from + chosen.getLookupString().length());
    InsertionContext context = new InsertionContext(editor, completionChar, from);
    chosen.handleInsert(context);
    if (context.shouldAddCompletionChar() && completionChar != '\n' && completionChar != '\t') {
      PhpInsertHandlerUtil.insertStringAtCaret(editor, String.valueOf(completionChar));
    }
    int c = editor.getCaretModel().getOffset();
    printText(h, doc.getText().substring(0, c) + "<caret>" + doc.getText().substring(c));
  }

  /** comment FILE LINE:COL [LINE:COL]: line comment at a caret, or block comment of a selection, in injected code. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static void comment(Host h, String[] args) {
    if (args.length != 2 && args.length != 3) throw new HostError("usage: comment FILE LINE:COL [LINE:COL]");
    PsiFile file = h.psi(args[0]);
    Document doc = file.getViewProvider().getDocument();
    int a = h.offset(doc.getCharsSequence(), args[1]);
    int b = args.length == 3 ? h.offset(doc.getCharsSequence(), args[2]) : a;
    if (b < a) throw new HostError("the selection ends before it starts");
    InjectedLanguageManager ilm = InjectedLanguageManager.getInstance(h.project);
    PsiElement injected = ilm.findInjectedElementAt(file, a);
    if (injected == null && a > 0 && a == b) injected = ilm.findInjectedElementAt(file, a - 1);
    if (injected == null) throw new HostError("no injected code at " + args[1]);
    PsiFile injectedFile = injected.getContainingFile();
    DocumentWindow window = (DocumentWindow)PsiDocumentManager.getInstance(h.project).getDocument(injectedFile);
    Editor editor = new EditorImpl(h.project, doc, a);
    Commenter commenter = null;
    // Only multiLangCommenter providers are asked; the IDE also falls back to the commenter
    // registered for the language.
    for (MultipleLangCommentProvider p : Extensions.instances("com.intellij.multiLangCommenter", MultipleLangCommentProvider.class)) {
      if (p.canProcess(injectedFile, injectedFile.getViewProvider())) {
        commenter = p.getLineCommenter(injectedFile, editor, injectedFile.getLanguage(), injectedFile.getLanguage());
        if (commenter != null) break;
      }
    }
    if (!(commenter instanceof SelfManagingCommenter)) throw new HostError("no commenter for the code at " + args[1]);
    SelfManagingCommenter c = (SelfManagingCommenter)commenter;
    int s = window.hostToInjected(a), e = a == b ? s : window.hostToInjected(b);
    if (s < 0 && a == b) s = e = window.hostToInjected(a - 1);
    if (s < 0 || e < 0) throw new HostError("the selection is not all in one piece of injected code");
    if (args.length == 2) {
      int line = window.getLineNumber(s);
      CommenterDataHolder state = c.createLineCommentingState(line, line, window, injectedFile);
      if (state == null) state = SelfManagingCommenter.EMPTY_STATE;
      int offset = window.getLineStartOffset(line), end = window.getLineEndOffset(line);
      while (offset < end && Character.isWhitespace(window.getCharsSequence().charAt(offset))) offset++;
      if (c.isLineCommented(line, offset, window, state)) c.uncommentLine(line, offset, window, state);
      else c.commentLine(line, offset, window, state);
    }
    else {
      CommenterDataHolder state = c.createBlockCommentingState(s, e, window, injectedFile);
      if (state == null) state = SelfManagingCommenter.EMPTY_STATE;
      TextRange r = c.getBlockCommentRange(s, e, window, state);
      if (r != null) c.uncommentBlockComment(r.getStartOffset(), r.getEndOffset(), window, state);
      else c.insertBlockComment(s, e, window, state);
    }
    printText(h, doc.getText());
  }

  private static void printText(Host h, String text) {
    h.out.print(text.endsWith("\n") ? text : text + "\n");
  }

  private static void need(String[] args, int n, String usage) {
    if (args.length != n) throw new HostError("usage: " + usage);
  }

  /** An editor over a document; the caret follows the document's changes. */
  static final class EditorImpl implements Editor, CaretModel {
    private final Project project;
    private final Document document;
    private int caret;

    EditorImpl(Project project, Document document, int caret) {
      this.project = project;
      this.document = document;
      this.caret = caret;
      document.addDocumentListener(ev -> {
        int end = ev.getOffset() + ev.getOldLength();
        if (this.caret >= end && this.caret > ev.getOffset()) this.caret += ev.getNewLength() - ev.getOldLength();
        else if (this.caret > ev.getOffset()) this.caret = ev.getOffset();
      });
    }

    @Override
    public Document getDocument() { return document; }

    @Override
    public CaretModel getCaretModel() { return this; }

    @Override
    public Project getProject() { return project; }

    @Override
    public int getOffset() { return caret; }

    @Override
    public void moveToOffset(int offset) { caret = Math.max(0, Math.min(offset, document.getTextLength())); }

    /**
     * The selection and scroll flags are ignored, where the IDE's caret model honours them.
     */
    @Override
    public void moveCaretRelatively(int columnShift, int lineShift, boolean withSelection, boolean blockSelection, boolean scrollToCaret) {
      int line = document.getLineNumber(caret) + lineShift;
      if (line < 0 || line >= document.getLineCount()) return;
      int column = caret - document.getLineStartOffset(document.getLineNumber(caret)) + columnShift;
      int target = document.getLineStartOffset(line) + Math.max(column, 0);
      moveToOffset(Math.min(target, document.getLineEndOffset(line)));
    }
  }
}
