// Plain stand-in for the host IDE's API.
package com.intellij.util.containers;

import java.util.Collection;

public final class ContainerUtil {
  public static <T> void addIfNotNull(Collection<? super T> c, T element) {
    if (element != null) c.add(element);
  }
}
