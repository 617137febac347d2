// Stand-in for the mtop retrofit client's Body (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.param;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The parameter whose content becomes the call's data object. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Body {
}
