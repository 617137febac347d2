// Stand-in for the Diablo PowerPage SDK's IErrorViewAdapter (not served by any registry).
package com.r2.diablo.arch.powerpage.core;

/** The error view of a PowerPage container; the app names its class, which the container creates. */
public interface IErrorViewAdapter {
}
