// Stand-in for the Diablo GundamX SDK's notification registration annotation (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a BaseFragment listens to while it exists: it is registered in onCreate and unregistered in onDestroy. */
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RegisterNotifications {
    String[] value();
}
