// Stand-in for React Native's class of this name, for running the modules on the JVM.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a view manager's setter of the prop {@code name}; defaultInt is used when it is unset. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactProp {
    String name();

    /**
     * Only defaultInt is declared in this stub; React Native's ReactProp also has defaultBoolean,
     * defaultFloat, defaultDouble and customType.
     */
    int defaultInt() default 0;
}
