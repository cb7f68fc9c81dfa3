// Plain stand-in for the host IDE's API.
package com.intellij.lang;

public interface Commenter {
  String getLineCommentPrefix();

  String getBlockCommentPrefix();

  String getBlockCommentSuffix();

  String getCommentedBlockCommentPrefix();

  String getCommentedBlockCommentSuffix();
}
