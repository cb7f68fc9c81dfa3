// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

public class ChildAttributes {
  private final Indent myIndent;
  private final Alignment myAlignment;

  public ChildAttributes(Indent childIndent, Alignment alignment) {
    myIndent = childIndent;
    myAlignment = alignment;
  }

  public Indent getChildIndent() { return myIndent; }

  public Alignment getAlignment() { return myAlignment; }
}
