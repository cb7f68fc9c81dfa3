// Plain stand-in for the host IDE's API.
package com.intellij.lang.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiBuilder;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.impl.source.tree.CompositeElement;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.impl.source.tree.PsiCommentImpl;
import com.intellij.psi.impl.source.tree.PsiErrorElementImpl;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

public class PsiBuilderImpl extends UserDataHolderBase implements PsiBuilder {
  private final CharSequence myText;
  private final TokenSet myWhitespace;
  private final TokenSet myComments;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myCurrent;

  public PsiBuilderImpl(ParserDefinition pd, Lexer lexer, CharSequence text) {
    myText = text;
    myWhitespace = pd.getWhitespaceTokens();
    myComments = pd.getCommentTokens();
    lexer.start(text, 0, text.length(), 0);
    int offset = 0;
    for (IElementType t; (t = lexer.getTokenType()) != null; lexer.advance()) {
      int s = lexer.getTokenStart(), e = lexer.getTokenEnd();
      if (s > offset) addToken(TokenType.BAD_CHARACTER, offset);
      if (e > s && s >= offset) {
        addToken(t, s);
        offset = e;
      }
    }
    if (offset < text.length()) addToken(TokenType.BAD_CHARACTER, offset);
    myStarts.add(text.length());
  }

  private void addToken(IElementType type, int start) {
    myTypes.add(type);
    myStarts.add(start);
  }

  private int count() { return myTypes.size(); }

  private boolean isSkipped(IElementType t) { return myWhitespace.contains(t) || myComments.contains(t); }

  private int skip(int i) {
    while (i < count() && isSkipped(myTypes.get(i))) i++;
    return i;
  }

  @Override
  public IElementType getTokenType() {
    myCurrent = skip(myCurrent);
    return myCurrent < count() ? myTypes.get(myCurrent) : null;
  }

  @Override
  public String getTokenText() {
    myCurrent = skip(myCurrent);
    return myCurrent < count() ? myText.subSequence(myStarts.get(myCurrent), myStarts.get(myCurrent + 1)).toString() : null;
  }

  @Override
  public void advanceLexer() {
    myCurrent = skip(myCurrent);
    if (myCurrent < count()) myCurrent++;
  }

  @Override
  public IElementType lookAhead(int steps) {
    int i = skip(myCurrent);
    for (int k = 0; k < steps && i < count(); k++) i = skip(i + 1);
    return i < count() ? myTypes.get(i) : null;
  }

  @Override
  public IElementType rawLookup(int steps) {
    int i = myCurrent + steps;
    return i >= 0 && i < count() ? myTypes.get(i) : null;
  }

  @Override
  public boolean eof() { return getTokenType() == null; }

  @Override
  public Marker mark() {
    myCurrent = skip(myCurrent);
    M m = new M(myCurrent);
    myProduction.add(m);
    return m;
  }

  @Override
  public void error(String message) { mark().error(message); }

  private static final class D {
    final Object marker;

    D(Object marker) { this.marker = marker; }
  }

  private final class M implements Marker {
    int start;
    int end = -1;
    IElementType type;
    String message;
    boolean collapse;
    final D doneEvent = new D(this);

    M(int start) { this.start = start; }

    private void finish(IElementType type, String message) {
      this.type = type;
      this.message = message;
      end = myCurrent;
      while (end > start && isSkipped(myTypes.get(end - 1))) end--;
      myProduction.add(doneEvent);
    }

    @Override
    public Marker precede() {
      M m = new M(start);
      myProduction.add(myProduction.indexOf(this), m);
      return m;
    }

    @Override
    public void drop() { myProduction.remove(this); }

    @Override
    public void done(IElementType type) { finish(type, null); }

    @Override
    public void collapse(IElementType type) {
      collapse = true;
      done(type);
    }

    @Override
    public void error(String message) { finish(TokenType.ERROR_ELEMENT, message); }
  }

  @Override
  public ASTNode getTreeBuilt() {
    M root = null;
    for (Object o : myProduction) {
      if (o instanceof M && ((M)o).end >= 0) {
        root = (M)o;
        break;
      }
    }
    if (root == null) throw new IllegalStateException("the parser made no root marker");
    // The first finished marker becomes the root and is stretched over every token, so tokens the
    // parser left outside it still end up in the tree; the IDE's own builder instead reports
    // tokens outside the root element as an error.
    root.start = 0;
    root.end = count();
    List<CompositeElement> stack = new ArrayList<>();
    CompositeElement result = null;
    int token = 0;
    M skipping = null;
    for (Object o : myProduction) {
      if (skipping != null) {
        if (o == skipping.doneEvent) skipping = null;
        continue;
      }
      if (o instanceof M) {
        M m = (M)o;
        if (m.end < 0) continue;
        CompositeElement top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) token = flush(top, token, m.start);
        if (m.collapse) {
          StringBuilder text = new StringBuilder();
          for (int i = m.start; i < m.end; i++) text.append(tokenText(i));
          top.addChild(createLeaf(m.type, text));
          token = Math.max(token, m.end);
          skipping = m;
          continue;
        }
        CompositeElement node = m.type == TokenType.ERROR_ELEMENT ? new PsiErrorElementImpl(m.message)
                                : m.type instanceof IFileElementType ? new FileElement(m.type) : new CompositeElement(m.type);
        if (top != null) top.addChild(node); else result = node;
        stack.add(node);
      }
      else {
        M m = (M)((D)o).marker;
        if (m == null || stack.isEmpty()) continue;
        token = flush(stack.get(stack.size() - 1), token, m.end);
        stack.remove(stack.size() - 1);
      }
    }
    return result;
  }

  private int flush(CompositeElement parent, int token, int limit) {
    for (; token < limit; token++) parent.addChild(createLeaf(myTypes.get(token), tokenText(token)));
    return token;
  }

  private CharSequence tokenText(int i) { return myText.subSequence(myStarts.get(i), myStarts.get(i + 1)); }

  private LeafElement createLeaf(IElementType type, CharSequence text) {
    if (myWhitespace.contains(type)) return new PsiWhiteSpaceImpl(type, text);
    if (myComments.contains(type)) return new PsiCommentImpl(type, text);
    return new LeafPsiElement(type, text);
  }
}
