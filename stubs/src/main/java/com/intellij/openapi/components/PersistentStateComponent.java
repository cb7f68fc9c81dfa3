// Plain stand-in for the host IDE's API.
package com.intellij.openapi.components;

public interface PersistentStateComponent<T> {
  T getState();

  void loadState(T state);
}
