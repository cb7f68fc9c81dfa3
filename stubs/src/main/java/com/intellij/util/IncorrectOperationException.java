// Plain stand-in for the host IDE's API.
package com.intellij.util;

public class IncorrectOperationException extends RuntimeException {
  public IncorrectOperationException() {}

  public IncorrectOperationException(String message) { super(message); }
}
