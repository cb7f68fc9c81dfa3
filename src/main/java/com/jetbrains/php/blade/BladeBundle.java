/*
 * Resolves localized Blade messages: message looks up a key in the messages.BladeBundle resource
 * bundle obtained through getBundle and formats it with the given parameters.
 */
package com.jetbrains.php.blade;

import com.intellij.CommonBundle;
import com.intellij.reference.SoftReference;

import java.lang.ref.Reference;
import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

public class BladeBundle {
  private static Reference<ResourceBundle> ourBundle;
  @NonNls private static final String BLADE_BUNDLE = "messages.BladeBundle";

  private BladeBundle() {}

  public static String message(@NotNull @PropertyKey(resourceBundle = BLADE_BUNDLE) String key, @NotNull Object... params) {
    return CommonBundle.message(getBundle(), key, params);
  }

  private static ResourceBundle getBundle() {
    // The bundle is held only softly, so the garbage collector may clear it under memory pressure;
    // a null dereference then reloads the bundle and stores a fresh soft reference.
    ResourceBundle bundle = SoftReference.dereference(ourBundle);
    if (bundle == null) {
      bundle = ResourceBundle.getBundle(BLADE_BUNDLE);
      ourBundle = new java.lang.ref.SoftReference<ResourceBundle>(bundle);
    }
    return bundle;
  }
}
