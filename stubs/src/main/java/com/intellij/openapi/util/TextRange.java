// Plain stand-in for the host IDE's API.
package com.intellij.openapi.util;

public class TextRange {
  private final int start;
  private final int end;

  public TextRange(int start, int end) {
    if (start > end || start < 0) throw new IllegalArgumentException("Invalid range [" + start + "," + end + ")");
    this.start = start;
    this.end = end;
  }

  public static TextRange create(int start, int end) { return new TextRange(start, end); }

  public int getStartOffset() { return start; }

  public int getEndOffset() { return end; }

  public int getLength() { return end - start; }

  public boolean isEmpty() { return start == end; }

  public TextRange shiftRight(int delta) { return delta == 0 ? this : new TextRange(start + delta, end + delta); }

  public TextRange grown(int delta) { return new TextRange(start, end + delta); }

  public boolean contains(int offset) { return start <= offset && offset < end; }

  public boolean contains(TextRange r) { return start <= r.start && r.end <= end; }

  public boolean intersects(TextRange r) { return Math.max(start, r.start) <= Math.min(end, r.end); }

  public TextRange intersection(TextRange r) {
    int s = Math.max(start, r.start), e = Math.min(end, r.end);
    return s <= e ? new TextRange(s, e) : null;
  }

  public String substring(String s) { return s.substring(start, end); }

  public CharSequence subSequence(CharSequence s) { return s.subSequence(start, end); }

  public String replace(String s, String replacement) { return s.substring(0, start) + replacement + s.substring(end); }

  @Override
  public boolean equals(Object o) {
    return o instanceof TextRange && ((TextRange)o).start == start && ((TextRange)o).end == end;
  }

  @Override
  public int hashCode() { return start * 31 + end; }

  @Override
  public String toString() { return "(" + start + "," + end + ")"; }
}
