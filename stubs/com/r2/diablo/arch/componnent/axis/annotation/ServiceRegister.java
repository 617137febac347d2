// Stand-in for the Diablo axis SDK's service registration annotation (not served by any registry).
package com.r2.diablo.arch.componnent.axis.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a service implementation. The build lists every marked class in
 * META-INF/service-register.txt; ServiceLocator reads that list and maps serviceInterface to the class.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceRegister {
    Class<?> serviceInterface();
}
