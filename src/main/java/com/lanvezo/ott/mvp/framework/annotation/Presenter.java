/*
 * Marks a presenter class for generated Impl code, naming its registry view key and its model
 * class.
 */
package com.lanvezo.ott.mvp.framework.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Presenter {
	String view();
	String model();
}
