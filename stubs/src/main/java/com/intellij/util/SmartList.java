// Plain stand-in for the host IDE's API.
package com.intellij.util;

public class SmartList<E> extends java.util.ArrayList<E> {
}
