// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

import com.intellij.openapi.util.TextRange;

import java.util.Map;
import java.util.TreeMap;

/** Each leaf block that starts a line gets the sum of the indents on its path; the other lines of a leaf move with it. */
public final class Reformat {
  public static String reformat(FormattingModel model, CharSequence text, int indentSize) {
    // first non-blank offset of a leaf -> {end offset, indent, shift of the line it starts on}
    TreeMap<Integer, int[]> leaves = new TreeMap<>();
    collect(model.getRootBlock(), 0, text, indentSize, leaves);
    StringBuilder sb = new StringBuilder(text.length() + 64);
    int pos = 0;
    int len = text.length();
    while (true) {
      int eol = pos;
      while (eol < len && text.charAt(eol) != '\n') eol++;
      int p = pos;
      while (p < eol && (text.charAt(p) == ' ' || text.charAt(p) == '\t')) p++;
      Integer newIndent = null;
      if (p < eol && text.charAt(p) != '\r') {
        Map.Entry<Integer, int[]> e = leaves.floorEntry(p);
        if (e != null && p < e.getValue()[0]) {
          newIndent = e.getKey() == p ? e.getValue()[1] : Math.max(0, p - pos + e.getValue()[2]);
        }
        int shift = newIndent == null ? 0 : newIndent - (p - pos);
        // leaves that begin on this line move with it
        for (int[] leaf : leaves.subMap(p, true, eol, false).values()) leaf[2] = shift;
      }
      if (newIndent == null) {
        sb.append(text, pos, eol);
      }
      else {
        for (int i = 0; i < newIndent; i++) sb.append(' ');
        sb.append(text, p, eol);
      }
      if (eol >= len) break;
      sb.append('\n');
      pos = eol + 1;
    }
    return sb.toString();
  }

  private static void collect(Block block, int outer, CharSequence text, int indentSize, TreeMap<Integer, int[]> leaves) {
    int indent = outer + (block.getIndent() == null ? 0 : block.getIndent().getWidth(indentSize));
    if (!block.isLeaf() && !block.getSubBlocks().isEmpty()) {
      for (Block sub : block.getSubBlocks()) collect(sub, indent, text, indentSize, leaves);
      return;
    }
    if (!block.isLeaf() && !(block instanceof ASTBlock)) return;
    TextRange r = block.getTextRange();
    int first = r.getStartOffset();
    int end = Math.min(r.getEndOffset(), text.length());
    while (first < end && Character.isWhitespace(text.charAt(first))) first++;
    if (first < end) leaves.putIfAbsent(first, new int[]{end, indent, 0});
  }
}
