// Plain stand-in for the host IDE's API.
package com.intellij.reference;

import java.lang.ref.Reference;

public final class SoftReference {
  public static <T> T dereference(Reference<T> ref) {
    return ref == null ? null : ref.get();
  }
}
