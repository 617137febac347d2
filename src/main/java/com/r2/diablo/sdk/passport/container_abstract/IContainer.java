package com.r2.diablo.sdk.passport.container_abstract;

/** One account container reachable by name through IContainerEntry. */
public interface IContainer {
    String getName();
}
