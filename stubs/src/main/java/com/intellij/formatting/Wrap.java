// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

/** Wrapping is not done by the engine; the type is only passed around. */
public class Wrap {
}
