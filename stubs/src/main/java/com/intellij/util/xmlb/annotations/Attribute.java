// Plain stand-in for the host IDE's API.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD, ElementType.FIELD})
public @interface Attribute {
  String value() default "";
}
