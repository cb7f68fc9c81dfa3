/*
 * Builds the structure view tree for Blade template files. getStructureViewBuilder accepts only
 * BladeFileImpl and returns a builder whose Model is rooted at a FileElement. That root walks the
 * file's directives in document order and keeps only types from a fixed set. A directive that must
 * be closed becomes an open node that takes in the directives after it until one closes it,
 * nesting recursively through DirectiveElement.add. Labels are the directive name without its
 * first character, plus the first quoted argument for a second set of types, and icons and leaf
 * status depend on isToBeClosed.
 */
package com.jetbrains.php.blade.lang;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.ide.structureView.impl.common.PsiTreeElementBase;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ArrayUtil;
import com.jetbrains.php.blade.psi.BladeDirectivePsiImpl;
import com.jetbrains.php.blade.psi.BladeFileImpl;
import com.jetbrains.php.blade.psi.BladePsiDirective;
import com.jetbrains.php.blade.psi.BladeTokenTypes;

import icons.BladeIcons;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BladeStructureViewFactory implements PsiStructureViewFactory {
  private static final Logger LOG = Logger.getInstance(BladeStructureViewFactory.class);
  /**
   * Directive types whose label also shows the first quoted argument, such as "include (a.b)";
   * extends and parent are shown in the tree but labelled by name alone.
   */
  private static final IElementType[] MY_FIRST_PARAMETER_DIRECTIVES = {
    BladeTokenTypes.INCLUDE_DIRECTIVE,
    BladeTokenTypes.INCLUDE_IF_DIRECTIVE,
    BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE,
    BladeTokenTypes.SECTION_DIRECTIVE,
    BladeTokenTypes.YIELD_DIRECTIVE,
    BladeTokenTypes.COMPONENT_DIRECTIVE,
    BladeTokenTypes.SLOT_DIRECTIVE,
    BladeTokenTypes.PUSH_DIRECTIVE,
    BladeTokenTypes.STACK_DIRECTIVE,
    BladeTokenTypes.PREPEND_DIRECTIVE
  };
  /**
   * Only these types become tree nodes, whether at top level or nested; other directives are still
   * passed to an open node so they can close it.
   */
  private static final IElementType[] MY_DIRECTIVES_TO_SHOW = {
    BladeTokenTypes.SECTION_DIRECTIVE,
    BladeTokenTypes.YIELD_DIRECTIVE,
    BladeTokenTypes.EXTENDS_DIRECTIVE,
    BladeTokenTypes.INCLUDE_DIRECTIVE,
    BladeTokenTypes.INCLUDE_IF_DIRECTIVE,
    BladeTokenTypes.INCLUDE_WHEN_DIRECTIVE,
    BladeTokenTypes.INCLUDE_FIRST_DIRECTIVE,
    BladeTokenTypes.PARENT_DIRECTIVE,
    BladeTokenTypes.COMPONENT_DIRECTIVE,
    BladeTokenTypes.SLOT_DIRECTIVE,
    BladeTokenTypes.PUSH_DIRECTIVE,
    BladeTokenTypes.STACK_DIRECTIVE,
    BladeTokenTypes.PREPEND_DIRECTIVE,
  };

  @Nullable
  @Override
  public StructureViewBuilder getStructureViewBuilder(@NotNull PsiFile psiFile) {
    // Null means no structure view is offered for files of other types.
    if (!(psiFile instanceof BladeFileImpl)) {
      return null;
    }

    BladeFileImpl bladeFile = (BladeFileImpl)psiFile;
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      @Override
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        return new Model(bladeFile, editor);
      }
    };
  }

  /**
   * A directive that expects a closing counterpart gets the section icon and is never treated as a
   * leaf.
   */
  private static boolean isComposite(@Nullable BladePsiDirective element) {
    if (element == null) {
      return false;
    }
    return element.isToBeClosed();
  }

  private static boolean isFirstParameterDirective(@Nullable BladePsiDirective element) {
    if (element == null) {
      return false;
    }
    final IElementType type = element.getDirectiveElementType();
    return ArrayUtil.contains(type, MY_FIRST_PARAMETER_DIRECTIVES);
  }

  @NotNull
  private static String getPresentableDirectiveName(BladePsiDirective element) {
    if (element == null) {
      return "?";
    }
    // The comment marks the leading character that substring(1) drops, so "@section" gives
    // "section"; null or one-character names give "?".
    final String fullName = element.getName(); // @name
    if (fullName == null || fullName.length() < 2) {
      return "?";
    }
    return fullName.substring(1);
  }

  @NotNull
  private static String getPresentableDirectiveFirstParameter(BladePsiDirective element) {
    if (element == null) {
      return "?";
    }
    final String name = getPresentableDirectiveName(element);
    final String text = element.getText();
    // If no quote character is found, the label becomes "name (?)".
    Character quote = BladeDirectivePsiImpl.guessQuoteCharacter(text);
    if (quote == null) {
      return name + " (?)";
    }
    // the first parameter is the quoted text following the directive name
    int firstQuotePosition = text.indexOf(quote, name.length());
    // Example: text "@include('a.b')" gives the name "include" of length 7, so the search starts
    // at 7, finds the quote at 9 and the next at 13, and the label is "include (a.b)".
    final int secondQuotePosition = text.indexOf(quote, firstQuotePosition + 1);
    final String parameter;
    // With an unterminated quote, the rest of the text is taken as the parameter.
    if (secondQuotePosition == -1) {
      parameter = text.substring(firstQuotePosition + 1);
    }
    else {
      parameter = text.substring(firstQuotePosition + 1, secondQuotePosition);
    }
    return name + " (" + parameter + ")";
  }

  private abstract static class BladeElement<T extends PsiElement> extends PsiTreeElementBase<T> {
    protected BladeElement(T psiElement) {
      super(psiElement);
    }
  }

  private static class FileElement extends BladeElement<BladeFileImpl> {

    private FileElement(BladeFileImpl element) {
      super(element);
    }

    @Nullable
    @Override
    public String getPresentableText() {
      final BladeFileImpl element = getElement();
      if (element == null) {
        return "?";
      }
      return element.getName();
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
      BladeFileImpl element = getElement();
      if (element == null) {
        return Collections.emptyList();
      }
      // Only one top-level node is open at a time; nested openings are tracked inside it through
      // add.
      final ArrayList<StructureViewTreeElement> result = new ArrayList<StructureViewTreeElement>();
      // directives following an unclosed one are nested into it until it gets closed
      DirectiveElement lastOpenElement = null;
      for (BladePsiDirective directive : element.getDirectives()) {
        // While a node is open, every directive goes to it whatever its type, so directives
        // outside the shown set can still close it.
        if (lastOpenElement != null) {
          lastOpenElement.add(directive);
          if (lastOpenElement.isClosed()) {
            lastOpenElement = null;
          }
        }
        else if (ArrayUtil.contains(directive.getDirectiveElementType(), MY_DIRECTIVES_TO_SHOW)) {
          DirectiveElement adapter = new DirectiveElement(directive);
          result.add(adapter);
          // Nodes that need no closing are complete at once and are never made the open node.
          if (!adapter.isClosed()) {
            lastOpenElement = adapter;
          }
        }
      }
      return result;
    }
  }

  private static class DirectiveElement extends BladeElement<BladePsiDirective> {
    /**
     * Children are filled only through add, in document order, and getChildrenBase returns this
     * list itself.
     */
    private final List<StructureViewTreeElement> myChildren = new ArrayList<StructureViewTreeElement>();
    private boolean isClosed = false;

    private DirectiveElement(BladePsiDirective element) {
      super(element);
      // Directives that need no closing start closed, so they never accept children.
      if (!element.isToBeClosed()) {
        isClosed = true;
      }
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
      return myChildren;
    }

    @NotNull
    @Override
    public String getPresentableText() {
      if (isFirstParameterDirective(getElement())) {
        return getPresentableDirectiveFirstParameter(getElement());
      }
      return getPresentableDirectiveName(getElement());
    }

    @Override
    public Icon getIcon(boolean open) {
      return isComposite(getElement()) ? BladeIcons.Section : BladeIcons.Directive;
    }

    public void add(BladePsiDirective directive) {
      // Callers must only add to open nodes; FileElement drops its reference once isClosed turns
      // true.
      LOG.assertTrue(!isClosed());
      // pass the directive down to the innermost still open child
      if (!myChildren.isEmpty()) {
        StructureViewTreeElement last = myChildren.get(myChildren.size() - 1);
        if (last instanceof DirectiveElement) {
          if (!((DirectiveElement)last).isClosed()) {
            ((DirectiveElement)last).add(directive);
            return;
          }
        }
      }
      final BladePsiDirective openingDirective = getValue();
      if (openingDirective != null) {
        // The closing directive is checked against this node's own opening directive, not against
        // any child.
        if (directive.closes(openingDirective)) {
          isClosed = true;
        }
      }

      // A directive that has just closed this node is still added as a child if its type is in the
      // shown set.
      if (ArrayUtil.contains(directive.getDirectiveElementType(), MY_DIRECTIVES_TO_SHOW)) {
        myChildren.add(new DirectiveElement(directive));
      }
    }

    public boolean isClosed() {
      return isClosed;
    }
  }

  private static class Model extends StructureViewModelBase implements StructureViewModel.ElementInfoProvider {
    /**
     * PSI types the model matches to tree nodes when relating editor elements to the view.
     */
    private static final Class[] SUITABLE_CLASSES = new Class[]{BladePsiDirective.class, BladeFileImpl.class};

    @Override
    public boolean isAlwaysShowsPlus(StructureViewTreeElement element) {
      // Every node except a non-composite directive shows an expand marker, even when it has no
      // children.
      return !isAlwaysLeaf(element);
    }

    @Override
    public boolean isAlwaysLeaf(StructureViewTreeElement element) {
      return element instanceof BladeStructureViewFactory.DirectiveElement &&
             !isComposite(((BladeStructureViewFactory.DirectiveElement)element).getElement());
    }

    private Model(@NotNull BladeFileImpl psiFile, @Nullable Editor editor) {
      super(psiFile, editor, new FileElement(psiFile));
      withSuitableClasses(SUITABLE_CLASSES);
    }

  }
}
