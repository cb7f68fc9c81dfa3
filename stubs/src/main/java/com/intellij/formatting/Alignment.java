// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

public class Alignment {
  public static Alignment createAlignment() { return new Alignment(); }
}
