// Stand-in for the Diablo axis SDK's short-named lookup entry (not served by any registry).
package com.r2.diablo.arch.componnent.axis;

/** Short form of {@link ServiceLocator#getService(Class)}. */
public final class a_2 {
    private a_2() {
    }

    public static <T> T a(Class<T> serviceInterface) {
        return ServiceLocator.getService(serviceInterface);
    }
}
