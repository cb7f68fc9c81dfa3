// Plain stand-in for the host IDE's API.
package com.intellij.util.text;

public final class CharArrayUtil {
  public static boolean regionMatches(CharSequence buffer, int start, int end, CharSequence s) {
    int n = s.length();
    if (start < 0 || start + n > end) return false;
    for (int i = 0; i < n; i++) if (buffer.charAt(start + i) != s.charAt(i)) return false;
    return true;
  }
}
