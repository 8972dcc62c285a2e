/*
 * Stand-in for xUtils 2's OnClick annotation (the library is not served): ViewUtils.inject makes
 * the annotated method, taking one View, the click listener of every listed view id.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnClick {
    int[] value();
}
