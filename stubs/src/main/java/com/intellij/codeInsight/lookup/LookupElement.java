// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.openapi.util.UserDataHolderBase;

import java.util.Collections;
import java.util.Set;

public abstract class LookupElement extends UserDataHolderBase {
  public abstract String getLookupString();

  public Set<String> getAllLookupStrings() { return Collections.singleton(getLookupString()); }

  public Object getObject() { return this; }

  public void renderElement(LookupElementPresentation presentation) { presentation.setItemText(getLookupString()); }

  public void handleInsert(InsertionContext context) {
  }
}
