// Stand-in for the mtop retrofit client's MtopPost (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.extra;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The mtop API name a service method calls, sent as a POST. */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MtopPost {
    String value();
}
