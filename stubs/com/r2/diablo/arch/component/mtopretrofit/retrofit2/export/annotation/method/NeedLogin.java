// Stand-in for the mtop retrofit client's NeedLogin (not served by any registry).
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export.annotation.method;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The call needs a signed-in session (sent as the x-need-login header). */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NeedLogin {
}
