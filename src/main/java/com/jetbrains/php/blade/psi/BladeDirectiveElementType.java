package com.jetbrains.php.blade.psi;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Element type of one directive token; getText is the directive as written, e.g. "@section".
 */
public class BladeDirectiveElementType extends BladeElementType {
  private final String myText;

  public BladeDirectiveElementType(@NotNull @NonNls String text, @NotNull @NonNls String debugName) {
    super(debugName);
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }
}
