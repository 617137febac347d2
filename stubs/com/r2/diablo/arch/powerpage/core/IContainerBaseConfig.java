// Stand-in for the Diablo PowerPage SDK's IContainerBaseConfig (not served by any registry).
package com.r2.diablo.arch.powerpage.core;

/** Base configuration of a PowerPage container; the app names its class, which the container creates. */
public interface IContainerBaseConfig {
}
