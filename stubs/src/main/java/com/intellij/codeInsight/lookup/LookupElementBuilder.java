// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;

/** Each with... call gives a new builder; user data stays with the instance it was put on. */
public final class LookupElementBuilder extends LookupElement {
  private final String lookupString;
  private final Object object;
  private final String presentableText;
  private final String typeText;
  private final boolean bold;
  private final InsertHandler<LookupElement> insertHandler;

  private LookupElementBuilder(String lookupString, Object object, String presentableText, String typeText, boolean bold,
                               InsertHandler<LookupElement> insertHandler) {
    this.lookupString = lookupString;
    this.object = object;
    this.presentableText = presentableText;
    this.typeText = typeText;
    this.bold = bold;
    this.insertHandler = insertHandler;
  }

  public static LookupElementBuilder create(String lookupString) { return create(lookupString, lookupString); }

  public static LookupElementBuilder create(Object object, String lookupString) {
    return new LookupElementBuilder(lookupString, object, lookupString, null, false, null);
  }

  public LookupElementBuilder withBoldness(boolean bold) {
    return new LookupElementBuilder(lookupString, object, presentableText, typeText, bold, insertHandler);
  }

  public LookupElementBuilder withPresentableText(String text) {
    return new LookupElementBuilder(lookupString, object, text, typeText, bold, insertHandler);
  }

  public LookupElementBuilder withTypeText(String text) {
    return new LookupElementBuilder(lookupString, object, presentableText, text, bold, insertHandler);
  }

  public LookupElementBuilder withInsertHandler(InsertHandler<LookupElement> handler) {
    return new LookupElementBuilder(lookupString, object, presentableText, typeText, bold, handler);
  }

  @Override
  public String getLookupString() { return lookupString; }

  @Override
  public Object getObject() { return object; }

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
