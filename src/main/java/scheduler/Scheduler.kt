package scheduler

import threading.MainThreadPoster

/** Queues [runnable] on the main thread after [delayMillis]. */
fun postDelay(delayMillis: Long, runnable: Runnable) {
    MainThreadPoster.postDelayed(delayMillis, runnable)
}
