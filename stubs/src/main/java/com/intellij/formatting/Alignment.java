// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

/** Alignment is kept only as a marker: the engine keeps text within lines. */
public class Alignment {
  public static Alignment createAlignment() { return new Alignment(); }
}
