// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

/** None, or normal: the language's indent size. */
public final class Indent {
  private static final Indent NONE = new Indent();
  private static final Indent NORMAL = new Indent();

  public static Indent getNoneIndent() { return NONE; }

  public static Indent getNormalIndent() { return NORMAL; }

  /**
   * The flag is ignored here, unlike the IDE.
   */
  public static Indent getNormalIndent(boolean relativeToDirectParent) { return NORMAL; }

  public int getWidth(int indentSize) { return this == NORMAL ? indentSize : 0; }
}
