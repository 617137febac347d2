// Stand-in for the Diablo GundamX SDK's fragment identity annotation (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bundle keys that tell two pages of one class apart: a single-task jump reuses an open page only when
 * its arguments hold the same values for these keys.
 */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterFragmentTagKeys {
    String[] value();
}
