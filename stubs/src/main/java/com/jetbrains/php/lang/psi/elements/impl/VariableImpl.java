// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.elements.impl;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.jetbrains.php.lang.lexer.PhpTokenTypes;
import com.jetbrains.php.lang.parser.PhpElementTypes;
import com.jetbrains.php.lang.psi.elements.PhpNamedElement;
import com.jetbrains.php.lang.psi.elements.Variable;
import com.jetbrains.php.lang.psi.resolve.types.PhpType;
import com.jetbrains.php.lang.psi.visitors.PhpElementVisitor;
import com.jetbrains.php.lang.psi.visitors.PhpRecursiveElementVisitor;

import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;

/**
 * A $variable. It is a declaration when it is written by '=' or bound by 'foreach (... as [$k =>] $v)'; as a
 * reference it resolves to the declarations of its name in its file.
 */
public class VariableImpl extends PhpPsiElementImpl implements Variable {
  public VariableImpl(ASTNode node) { super(node); }

  @Override
  public String getName() {
    String text = getText();
    return text.startsWith("$") ? text.substring(1) : text;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof PhpElementVisitor) ((PhpElementVisitor)visitor).visitPhpVariable(this); else visitor.visitElement(this);
  }

  /** The type of the value a declaration is assigned: new X gives \X; literals int, float, string, bool, array. */
  @Override
  public PhpType getType() {
    // Only a literal or new expression assigned by this declaration gives a type here; the PHP
    // plugin also infers types for references, calls, parameters and doc comments, which stay
    // empty here.
    PhpType type = new PhpType();
    if (!assigned()) return type;
    ASTNode value = next(getNode());
    if (value != null && value.getElementType() == PhpTokenTypes.opASGN) value = next(value);
    if (value == null) return type;
    IElementType t = value.getElementType();
    if (t == PhpElementTypes.NEW_EXPRESSION) {
      ASTNode ref = value.findChildByType(PhpElementTypes.CLASS_REFERENCE);
      if (ref != null) type.add(ref.getText().startsWith("\\") ? ref.getText() : "\\" + ref.getText());
    }
    else if (t == PhpElementTypes.NUMBER) {
      type.add(value.getFirstChildNode().getElementType() == PhpTokenTypes.FLOAT_LITERAL ? "float" : "int");
    }
    else if (t == PhpElementTypes.STRING) type.add("string");
    else if (t == PhpElementTypes.ARRAY_CREATION_EXPRESSION) type.add("array");
    else if (t == PhpTokenTypes.kwTRUE || t == PhpTokenTypes.kwFALSE) type.add("bool");
    else if (t == PhpTokenTypes.kwNULL) type.add("null");
    return type;
  }

  private boolean assigned() {
    ASTNode parent = getNode().getTreeParent();
    return parent.getElementType() == PhpElementTypes.ASSIGNMENT_EXPRESSION && parent.getFirstChildNode() == getNode();
  }

  public boolean isDeclaration() {
    if (assigned()) return true;
    ASTNode prev = prev(getNode());
    if (prev != null && prev.getElementType() == PhpTokenTypes.opBIT_AND) prev = prev(prev);
    if (prev != null && prev.getElementType() == PhpTokenTypes.DOUBLE_ARROW) {
      ASTNode key = prev(prev);
      prev = key != null && key.getElementType() == PhpElementTypes.VARIABLE ? prev(key) : null;
    }
    return prev != null && prev.getElementType() == PhpTokenTypes.kwAS;
  }

  private static boolean insignificant(ASTNode n) { return n instanceof PsiWhiteSpace || n instanceof PsiComment; }

  private static ASTNode next(ASTNode n) {
    do n = n.getTreeNext(); while (n != null && insignificant(n));
    return n;
  }

  private static ASTNode prev(ASTNode n) {
    do n = n.getTreePrev(); while (n != null && insignificant(n));
    return n;
  }

  @Override
  public PsiElement getElement() { return this; }

  @Override
  public TextRange getRangeInElement() { return new TextRange(0, getTextLength()); }

  @Override
  public PsiElement resolve() {
    // Declarations are sought across the whole file, whereas the PHP plugin keeps a variable to
    // its function, method or closure scope, so same-named variables in separate functions resolve
    // to each other here.
    return getLeastByPathAndOffset(PsiElementResolveResult.createResults(collectDeclarations(this, true, getName())));
  }

  @Override
  public String getCanonicalText() { return getName(); }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    String name = newElementName.startsWith("$") ? newElementName.substring(1) : newElementName;
    ((LeafElement)getNode().getFirstChildNode()).replaceWithText("$" + name);
    return this;
  }

  @Override
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    if (!(element instanceof PhpNamedElement)) throw new IncorrectOperationException("cannot bind a variable to " + element);
    return handleElementRename(((PhpNamedElement)element).getName());
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    return element instanceof Variable && collectDeclarations(this, true, getName()).contains(element);
  }

  @Override
  public boolean isSoft() { return false; }

  /**
   * The declared variables (by name, or all when name is null) in the element when it is a file, else in the
   * element's file. The flag is accepted as callers pass it; it changes nothing here.
   */
  public static Set<PhpNamedElement> collectDeclarations(PsiElement element, boolean flag, String name) {
    Set<PhpNamedElement> result = new LinkedHashSet<>();
    PsiElement scope = element instanceof PsiFile ? element : element.getContainingFile();
    if (scope == null) return result;
    scope.accept(new PhpRecursiveElementVisitor() {
      @Override
      public void visitPhpVariable(Variable variable) {
        super.visitPhpVariable(variable);
        if (variable instanceof VariableImpl && ((VariableImpl)variable).isDeclaration() && (name == null || name.equals(variable.getName()))) {
          result.add(variable);
        }
      }
    });
    return result;
  }

  /** One lookup element per variable name in the element's scope (without $), with its declared type. */
  public static LookupElement[] getVariableVariants(PsiElement element, boolean flag) {
    Map<String, PhpType> types = new TreeMap<>();
    PsiElement scope = element instanceof PsiFile ? element : element.getContainingFile();
    for (VariableImpl v : PsiTreeUtil.findChildrenOfType(scope, VariableImpl.class)) {
      PhpType type = types.computeIfAbsent(v.getName(), n -> new PhpType());
      if (v.isDeclaration()) type.add(v.getType());
    }
    return types.entrySet().stream().map(e -> e.getValue().isEmpty() ? LookupElementBuilder.create(e.getKey())
      : LookupElementBuilder.create(e.getKey()).withTypeText(e.getValue().toString())).toArray(LookupElement[]::new);
  }

  /** Of the results, the element whose top-level file path is least, then whose offset in that file is least. */
  public static PsiElement getLeastByPathAndOffset(ResolveResult[] results) {
    PsiElement best = null;
    String bestPath = null;
    int bestOffset = 0;
    for (ResolveResult r : results) {
      PsiElement e = r.getElement();
      if (e == null) continue;
      InjectedLanguageManager manager = InjectedLanguageManager.getInstance(e.getProject());
      PsiFile file = manager.getTopLevelFile(e);
      VirtualFile vf = file == null ? null : file.getViewProvider().getVirtualFile();
      String path = vf == null ? "" : vf.getPath();
      int offset = manager.injectedToHost(e, e.getTextRange().getStartOffset());
      if (best == null || Comparator.<String>naturalOrder().compare(path, bestPath) < 0 || path.equals(bestPath) && offset < bestOffset) {
        best = e;
        bestPath = path;
        bestOffset = offset;
      }
    }
    return best;
  }
}
