// Plain stand-in for the host IDE's API.
package org.jetbrains.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
  String value() default "";
}
