package cn.gardero.im.common.taskexecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** The SDK's background threads: a shared pool for tasks and single-thread executors on request. */
public final class TaskExecutor {
    private static final AtomicInteger COUNT = new AtomicInteger();
    private static final ThreadFactory FACTORY = r -> {
        Thread t = new Thread(r, "im-task-" + COUNT.incrementAndGet());
        t.setDaemon(true);
        return t;
    };
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(FACTORY);

    private TaskExecutor() {
    }

    public static void executeTask(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }

    /** A new executor that runs its tasks one at a time, in order. */
    public static ExecutorService newSingleExecutor() {
        return Executors.newSingleThreadExecutor(FACTORY);
    }
}
