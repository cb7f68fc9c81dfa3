// Plain stand-in for the host IDE's API.
package com.intellij.openapi.options;

import javax.swing.JComponent;

/** A settings page: a Swing component (made without a window) whose values apply stores. */
public interface Configurable {
  String getDisplayName();

  default String getHelpTopic() { return null; }

  JComponent createComponent();

  boolean isModified();

  void apply();

  void reset();

  default void disposeUIResources() {
  }
}
