// Plain stand-in for the host IDE's API.
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class PsiReferenceBase<T extends PsiElement> implements PsiReference {
  protected final T myElement;
  private final TextRange myRangeInElement;
  private final boolean mySoft;

  public PsiReferenceBase(T element, TextRange rangeInElement, boolean soft) {
    myElement = element;
    myRangeInElement = rangeInElement;
    mySoft = soft;
  }

  public PsiReferenceBase(T element, TextRange rangeInElement) { this(element, rangeInElement, false); }

  public T getElement() { return myElement; }

  public TextRange getRangeInElement() {
    return myRangeInElement;
  }

  public String getCanonicalText() { return getRangeInElement().substring(myElement.getText()); }

  public boolean isSoft() { return mySoft; }

  /**
   * An identity check, where the IDE compares with PsiManager.areElementsEquivalent.
   */
  public boolean isReferenceTo(PsiElement element) {
    return resolve() == element;
  }

  /**
   * This always throws, while the IDE's version rewrites the range's text through the element's
   * manipulator.
   */
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("rename is not supported by " + getClass().getName());
  }

  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("bind is not supported by " + getClass().getName());
  }
}
