// Plain stand-in for the host IDE's API.
package com.intellij.util;

import java.util.Objects;

public final class ArrayUtil {
  @SafeVarargs
  public static <T> boolean contains(T o, T... array) {
    for (T t : array) if (Objects.equals(t, o)) return true;
    return false;
  }
}
