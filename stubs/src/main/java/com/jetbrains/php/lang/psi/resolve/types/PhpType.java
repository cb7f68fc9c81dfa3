// Plain stand-in for the host IDE's API.
package com.jetbrains.php.lang.psi.resolve.types;

import java.util.Set;
import java.util.TreeSet;

/** A set of type names such as \App\User, int, string. */
public class PhpType {
  private final Set<String> myTypes = new TreeSet<>();

  public PhpType add(String type) {
    myTypes.add(type);
    return this;
  }

  public PhpType add(PhpType type) {
    if (type != null) myTypes.addAll(type.myTypes);
    return this;
  }

  public boolean isEmpty() { return myTypes.isEmpty(); }

  @Override
  public String toString() { return String.join("|", myTypes); }
}
