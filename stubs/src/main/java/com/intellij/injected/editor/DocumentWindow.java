// Plain stand-in for the host IDE's API.
package com.intellij.injected.editor;

import com.intellij.openapi.editor.Document;

/** The document of an injected file: its text is the injected text, its offsets and lines map to the host document. */
public interface DocumentWindow extends Document {
  Document getDelegate();

  /** The host document offset of an injected offset (offsets in a prefix or suffix go to the nearest host text). */
  int injectedToHost(int injectedOffset);

  /** The injected offset of a host document offset, or -1 outside the injected host text. */
  int hostToInjected(int hostOffset);

  /** The host line (0-based) of an injected line. */
  int injectedToHostLine(int injectedLine);
}
