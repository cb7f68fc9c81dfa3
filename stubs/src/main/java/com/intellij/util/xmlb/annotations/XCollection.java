// Plain stand-in for the host IDE's API.
package com.intellij.util.xmlb.annotations;

import java.lang.annotation.*;

/**
 * Only two members here; the IDE's annotation also has elementName and style.
 */
@Retention(RetentionPolicy.RUNTIME) @Target({ElementType.METHOD, ElementType.FIELD})
public @interface XCollection {
  String propertyElementName() default "";
  Class<?>[] elementTypes() default {};
}
