// Plain stand-in for the host IDE's API.
package com.intellij.formatting;

public class Wrap {
}
