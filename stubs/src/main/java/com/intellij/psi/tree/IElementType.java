// Plain stand-in for the host IDE's API.
package com.intellij.psi.tree;

import com.intellij.lang.Language;

import java.util.concurrent.atomic.AtomicInteger;

public class IElementType {
  private static final AtomicInteger ourCounter = new AtomicInteger();
  private final String myDebugName;
  private final Language myLanguage;
  private final short myIndex;

  public IElementType(String debugName, Language language) {
    myDebugName = debugName;
    myLanguage = language == null ? Language.ANY : language;
    myIndex = (short)ourCounter.incrementAndGet();
  }

  public Language getLanguage() { return myLanguage; }

  public final short getIndex() { return myIndex; }

  public String getDebugName() { return myDebugName; }

  @Override
  public String toString() { return myDebugName; }
}
