// Plain stand-in for the host IDE's API.
package com.intellij.codeInsight.completion;

public enum CompletionType { BASIC }
