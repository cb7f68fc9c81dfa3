// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.lookup;

public class LookupElementPresentation {
  private String itemText;
  private String typeText;
  private boolean bold;

  public String getItemText() { return itemText; }

  public void setItemText(String text) { itemText = text; }

  public String getTypeText() { return typeText; }

  public void setTypeText(String text) { typeText = text; }

  public boolean isItemTextBold() { return bold; }

  public void setItemTextBold(boolean bold) { this.bold = bold; }
}
