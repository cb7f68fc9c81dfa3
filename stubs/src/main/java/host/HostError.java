// Plain stand-in for the host IDE: the driver that plays the host's part.
package host;

/** Bad input: Main prints the message alone and exits with 1. */
public final class HostError extends RuntimeException {
  public HostError(String message) { super(message); }
}
