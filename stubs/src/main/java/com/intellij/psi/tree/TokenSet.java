// Plain stand-in for the host IDE's API.
package com.intellij.psi.tree;

import com.intellij.psi.TokenType;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class TokenSet {
  public static final TokenSet EMPTY = new TokenSet(new IElementType[0]);
  public static final TokenSet WHITE_SPACE = create(TokenType.WHITE_SPACE);
  private final Set<IElementType> mySet;

  private TokenSet(IElementType[] types) { mySet = new LinkedHashSet<>(Arrays.asList(types)); }

  public static TokenSet create(IElementType... types) { return new TokenSet(types); }

  public static TokenSet orSet(TokenSet... sets) {
    Set<IElementType> all = new LinkedHashSet<>();
    for (TokenSet s : sets) all.addAll(s.mySet);
    return new TokenSet(all.toArray(new IElementType[0]));
  }

  public boolean contains(IElementType t) { return t != null && mySet.contains(t); }

  @Override
  public String toString() { return mySet.toString(); }
}
