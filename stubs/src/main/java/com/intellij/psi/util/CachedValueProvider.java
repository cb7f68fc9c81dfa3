// Plain stand-in for the host IDE's API.
package com.intellij.psi.util;

import java.util.Arrays;
import java.util.List;

public interface CachedValueProvider<T> {
  Result<T> compute();

  final class Result<T> {
    private final T myValue;
    private final List<Object> myDependencies;

    public Result(T value, Object... dependencies) {
      myValue = value;
      myDependencies = Arrays.asList(dependencies);
    }

    public static <T> Result<T> create(T value, Object... dependencies) {
      return new Result<>(value, dependencies);
    }

    public T getValue() {
      return myValue;
    }

    public List<Object> getDependencyItems() {
      return myDependencies;
    }
  }
}
