// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a module method that the script side may call. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** True where the script side waits for the method's return value. */
    boolean isBlockingSynchronousMethod() default false;
}
