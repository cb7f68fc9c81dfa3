// Plain stand-in for the host IDE's API.
package com.intellij.openapi.editor.colors;

/** A colour scheme; the host has one default scheme and colours nothing itself. */
public interface EditorColorsScheme {
}
