// Plain stand-in for the host IDE's API.
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

/** A list kept sorted by its comparator (stable for equal elements). */
public class SortedList<T> extends ArrayList<T> {
  private final Comparator<? super T> comparator;

  public SortedList(Comparator<? super T> comparator) { this.comparator = comparator; }

  @Override
  public boolean add(T t) {
    int i = size();
    while (i > 0 && comparator.compare(get(i - 1), t) > 0) i--;
    super.add(i, t);
    return true;
  }

  @Override
  public boolean addAll(Collection<? extends T> c) {
    for (T t : c) add(t);
    return !c.isEmpty();
  }
}
