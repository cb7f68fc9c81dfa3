// Plain stand-in for the host IDE's API.
package com.intellij.openapi.options;

import javax.swing.JComponent;

public interface Configurable {
  String getDisplayName();

  JComponent createComponent();

  void apply();

  void disposeUIResources();
}
