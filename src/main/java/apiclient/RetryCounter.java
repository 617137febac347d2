/*
 * Holds one request's attempt count in an atomic integer, so threads can share it; increment
 * returns the new count.
 */
package apiclient;

import java.util.concurrent.atomic.AtomicInteger;

/** Counts the attempts made for one request. */
public class RetryCounter {
    private final AtomicInteger count;

    public RetryCounter(int initial) {
        count = new AtomicInteger(initial);
    }

    public int getCount() {
        return count.get();
    }

    public int increment() {
        return count.incrementAndGet();
    }
}
