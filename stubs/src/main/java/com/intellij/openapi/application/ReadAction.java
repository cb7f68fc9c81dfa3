// Plain stand-in for the host IDE's API.
package com.intellij.openapi.application;

import java.util.function.Supplier;

public final class ReadAction {
  /**
   * Calls the supplier directly, with no read lock, unlike the platform's ReadAction, which holds
   * one.
   */
  public static <T> T compute(Supplier<T> action) {
    return action.get();
  }
}
