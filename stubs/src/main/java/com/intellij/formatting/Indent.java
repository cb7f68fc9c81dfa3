// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

/** NONE adds nothing, NORMAL adds the language's indent size, SPACES adds a fixed count. */
public final class Indent {
  private static final Indent NONE = new Indent(0, 0);
  private static final Indent NORMAL = new Indent(1, 0);
  private final int myKind;
  private final int mySpaces;

  private Indent(int kind, int spaces) {
    myKind = kind;
    mySpaces = spaces;
  }

  public static Indent getNoneIndent() { return NONE; }

  public static Indent getNormalIndent() { return NORMAL; }

  public static Indent getNormalIndent(boolean relativeToDirectParent) { return NORMAL; }

  public static Indent getSpaceIndent(int spaces) { return new Indent(2, spaces); }

  /** The width this indent adds, in columns. */
  public int getWidth(int indentSize) { return myKind == 0 ? 0 : myKind == 1 ? indentSize : mySpaces; }

  @Override
  public String toString() { return myKind == 0 ? "NONE" : myKind == 1 ? "NORMAL" : "SPACES(" + mySpaces + ")"; }
}
