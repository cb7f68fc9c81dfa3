// Plain stand-in for the host IDE's API.
package com.intellij.openapi.diagnostic;

/** Writes errors to stderr; debug output only with -Dhost.debug=true. */
public class Logger {
  private static final boolean DEBUG = Boolean.getBoolean("host.debug");
  private final String name;

  private Logger(String name) { this.name = name; }

  public static Logger getInstance(Class<?> cls) { return new Logger(cls.getName()); }

  public static Logger getInstance(String name) { return new Logger(name); }

  /**
   * Debug output is switched on or off for every logger at once by the host.debug system property
   * read at class load, not per logger category as in the IDE's logging configuration.
   */
  public boolean isDebugEnabled() { return DEBUG; }

  public void debug(String message) { if (DEBUG) System.err.println("DEBUG " + name + ": " + message); }

  public void error(String message) { System.err.println("ERROR " + name + ": " + message); }

  /**
   * Only the throwable's toString is printed here, with no stack trace; the IDE's logger records
   * the whole exception.
   */
  public void error(Throwable t) { error(String.valueOf(t)); }

  public void error(String message, Throwable t, Attachment... attachments) {
    error(message + " " + t);
    if (DEBUG) for (Attachment a : attachments) System.err.println(a);
  }

  public boolean assertTrue(boolean value, Object message) {
    if (!value) error("Assertion failed: " + message);
    return value;
  }

  public boolean assertTrue(boolean value) { return assertTrue(value, ""); }
}
