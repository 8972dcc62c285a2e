/*
 * Stand-in for xUtils 2's OnCompoundButtonCheckedChange annotation (the library is not served):
 * ViewUtils.inject makes the annotated method, taking (CompoundButton, boolean), the
 * checked-change listener of every listed compound button id.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OnCompoundButtonCheckedChange {
    int[] value();
}
