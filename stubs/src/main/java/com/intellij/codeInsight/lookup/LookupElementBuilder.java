// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

public final class LookupElementBuilder extends LookupElement {
  private final String lookupString;
  private final String presentableText;
  private final String typeText;
  private final boolean bold;
  private final InsertHandler<LookupElement> insertHandler;

  private LookupElementBuilder(String lookupString, String presentableText, String typeText, boolean bold, InsertHandler<LookupElement> handler) {
    this.lookupString = lookupString;
    this.presentableText = presentableText;
    this.typeText = typeText;
    this.bold = bold;
    this.insertHandler = handler;
  }

  public static LookupElementBuilder create(String lookupString) { return new LookupElementBuilder(lookupString, lookupString, null, false, null); }

  public LookupElementBuilder withBoldness(boolean bold) { return new LookupElementBuilder(lookupString, presentableText, typeText, bold, insertHandler); }

  public LookupElementBuilder withPresentableText(String text) { return new LookupElementBuilder(lookupString, text, typeText, bold, insertHandler); }

  public LookupElementBuilder withTypeText(String text) { return new LookupElementBuilder(lookupString, presentableText, text, bold, insertHandler); }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> handler) {
    return new LookupElementBuilder(lookupString, presentableText, typeText, bold, handler);
  }

  @Override
  public String getLookupString() { return lookupString; }

  @Override
  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(presentableText);
    presentation.setTypeText(typeText);
    presentation.setItemTextBold(bold);
  }

  @Override
  public void handleInsert(InsertionContext context) {
    if (insertHandler != null) insertHandler.handleInsert(context, this);
  }
}
