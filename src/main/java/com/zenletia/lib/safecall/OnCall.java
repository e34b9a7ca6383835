/*
 * Marks handler methods for registerHandlers; runtime retention lets reflection find the
 * annotation, and an empty value means the method's own name.
 */
package com.zenletia.lib.safecall;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnCall {
    String value() default "";
}
