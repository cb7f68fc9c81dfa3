// Plain stand-in for the host IDE's API.
package com.intellij.util.containers.hash;

public class HashSet<E> extends java.util.HashSet<E> {
}
