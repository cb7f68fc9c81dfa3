// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

public class ChildAttributes {
  /**
   * Both arguments are dropped here; the IDE keeps them for getters.
   */
  public ChildAttributes(Indent childIndent, Alignment alignment) {
  }
}
