// Plain stand-in for the host IDE's API.
package com.intellij;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public final class CommonBundle {
  public static String message(ResourceBundle bundle, String key, Object... params) {
    String v = bundle.getString(key);
    return params.length == 0 ? v : MessageFormat.format(v, params);
  }
}
