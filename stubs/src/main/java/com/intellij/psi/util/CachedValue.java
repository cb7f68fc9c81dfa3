// Plain stand-in for the host IDE's API.
package com.intellij.psi.util;

public interface CachedValue<T> {
  T getValue();
}
