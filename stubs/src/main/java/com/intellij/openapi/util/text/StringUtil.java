// Plain stand-in for the host IDE's API.
package com.intellij.openapi.util.text;

public final class StringUtil {
  public static boolean equals(CharSequence a, CharSequence b) {
    return a == b || a != null && b != null && a.toString().equals(b.toString());
  }

  public static boolean isEmptyOrSpaces(String s) { return s == null || s.trim().isEmpty(); }

  public static boolean isEmpty(String s) { return s == null || s.isEmpty(); }

}
