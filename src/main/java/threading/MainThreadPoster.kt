package threading

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts work to the main thread through a Handler on the main Looper, and runs background work on
 * a shared executor.
 *
 * post/postTask/postDelayed always queue on the main thread; runOnUiThread and execute run at
 * once when already on the main thread and queue otherwise; runInBackground and getExecutor use
 * the background pool.
 */
object MainThreadPoster {

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    private val background: ExecutorService by lazy {
        val count = AtomicInteger()
        Executors.newCachedThreadPool(ThreadFactory { r ->
            Thread(r, "gcmall-bg-" + count.incrementAndGet()).apply { isDaemon = true }
        })
    }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun post(runnable: Runnable?) {
        runnable ?: return
        handler.post(runnable)
    }

    @JvmStatic
    fun postTask(runnable: Runnable?) {
        runnable ?: return
        handler.post(runnable)
    }

    @JvmStatic
    fun postDelayed(delayMillis: Long, runnable: Runnable?) {
        runnable ?: return
        handler.postDelayed(runnable, delayMillis)
    }

    @JvmStatic
    fun remove(runnable: Runnable?) {
        runnable ?: return
        handler.removeCallbacks(runnable)
    }

    @JvmStatic
    fun runOnUiThread(runnable: Runnable?) {
        runnable ?: return
        if (isMainThread()) runnable.run() else handler.post(runnable)
    }

    /** Runs on the main thread: at once when called there, else queued. */
    @JvmStatic
    fun execute(runnable: Runnable?) = runOnUiThread(runnable)

    @JvmStatic
    fun runInBackground(runnable: Runnable?) {
        runnable ?: return
        background.execute(runnable)
    }

    /** The background executor. */
    @JvmStatic
    fun getExecutor(): Executor = background
}
