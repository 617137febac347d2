// Stand-in for the Diablo GundamX SDK's notification receiver (not served by any registry).
package com.r2.diablo.arch.componnent.gundamx.core;

/** Receives notifications sent by name through the environment. */
public interface INotify {
    void onNotify(Notification2 notification);
}
