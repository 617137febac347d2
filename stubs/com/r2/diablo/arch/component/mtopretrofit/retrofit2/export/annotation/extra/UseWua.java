// Stand-in for the mtop retrofit client's UseWua (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The call asks for the device security token (sent as the x-use-wua header). */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UseWua {
}
