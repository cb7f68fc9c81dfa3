// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private TextRange myRangeInElement;
  protected boolean mySoft;

  public PsiReferenceBase(T element, TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(T element, TextRange rangeInElement) { this(element, rangeInElement, false); }

  public PsiReferenceBase(T element, boolean soft) { this(element, null, soft); }

  public PsiReferenceBase(T element) { this(element, null, false); }

  public T getElement() { return myElement; }

  public TextRange getRangeInElement() {
    return myRangeInElement != null ? myRangeInElement : new TextRange(0, myElement.getTextLength());
  }

  public void setRangeInElement(TextRange range) { myRangeInElement = range; }

  public String getValue() { return getRangeInElement().substring(myElement.getText()); }

  public String getCanonicalText() { return getValue(); }

  public boolean isSoft() { return mySoft; }

  public boolean isReferenceTo(PsiElement element) {
    PsiElement target = resolve();
    return target != null && target == element;
  }

  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("rename is not supported by " + getClass().getName());
  }

  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("bind is not supported by " + getClass().getName());
  }

  public Object[] getVariants() { return new Object[0]; }
}
