// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

/** Spacing is not changed by the engine (text within lines is kept). */
public class Spacing {
}
