// Plain stand-in for the host IDE's API.
package com.intellij.openapi.diagnostic;

public class Attachment {
  private final String path;
  private final String content;

  public Attachment(String path, String content) {
    this.path = path;
    this.content = content;
  }

  @Override
  public String toString() { return path + ":\n" + content; }
}
