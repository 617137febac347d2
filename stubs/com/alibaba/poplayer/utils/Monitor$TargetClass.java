// Stand-in for the PopLayer SDK's monitor marker for classes (not served by any registry).
package com.alibaba.poplayer.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a class whose fields the PopLayer monitor reports. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Monitor$TargetClass {
}
