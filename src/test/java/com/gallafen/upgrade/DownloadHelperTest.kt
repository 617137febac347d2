/*
 * Starts DownloadHelper against a local HttpServer and polls the last DownloadTask its callback
 * reported, pumping the Robolectric main looper between checks. The first test serves 50,000 known
 * bytes and compares the saved file and its MD5. A second URL with a mismatching MD5 must end in
 * the other end state. The second test stalls the first request after 1,000 bytes and expects a
 * later attempt to finish the file.
 */
package com.gallafen.upgrade

import android.os.Looper
import com.gallafen.base.common.Md5Utils
import com.sun.net.httpserver.HttpServer
import download.DownloadTask
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** Upgrade download (DownloadHelper): the package is fetched, checked against its MD5, and a wrong MD5 fails. */
@RunWith(RobolectricTestRunner::class)
class DownloadHelperTest {

    /**
     * Returns the last task reported once its state is 2 or 4, the two end states asserted below,
     * or when the timeout passes; the !! fails if no callback came at all.
     */
    private fun download(url: String, md5: String, timeoutMillis: Long = 10000): DownloadTask {
        var last: DownloadTask? = null
        DownloadHelper(url, md5) { last = it }.startDownload()
        val end = System.currentTimeMillis() + timeoutMillis
        while (last?.state != 2 && last?.state != 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return last!!
    }

    @Test
    fun downloadsAndChecksThePackage() {
        // Bytes cycle through 0..250, so any shift or truncation of the file breaks
        // assertArrayEquals.
        val apk = ByteArray(50000) { (it % 251).toByte() }
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            ex.responseBody.use { it.write(apk) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // Lowercase hex digest of the served bytes, the same form Md5Utils returns, as the
            // equality check below requires.
            val md5 = java.security.MessageDigest.getInstance("MD5").digest(apk).joinToString("") { "%02x".format(it) }

            val done = download("$base/app-1.5.0.apk", md5)
            assertEquals(2, done.state)
            assertArrayEquals(apk, File(done.filePath).readBytes())
            assertEquals(md5, Md5Utils.getFileMd5(done.filePath))

            // A well-formed MD5 that does not match the served bytes.
            val bad = download("$base/app-1.6.0.apk", "0123456789abcdef0123456789abcdef")
            assertEquals(4, bad.state)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun aServerThatStallsMidTransferIsLeftAndTheNextAttemptFinishes() {
        val apk = ByteArray(50000) { (it % 251).toByte() }
        val release = CountDownLatch(1)
        val calls = AtomicInteger()
        val pool = Executors.newCachedThreadPool()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // A cached pool lets a later request be served while the first handler thread is still
        // blocked on the latch.
        server.executor = pool
        server.createContext("/") { ex ->
            ex.sendResponseHeaders(200, apk.size.toLong())
            // Only the first request stalls; every later request gets the whole body.
            if (calls.getAndIncrement() == 0) {
                ex.responseBody.write(apk, 0, 1000); ex.responseBody.flush(); release.await() // stalls, connection open
            } else ex.responseBody.use { it.write(apk) }
        }
        server.start()
        try {
            // The longer 30 s limit leaves time to give up on the stalled connection and retry.
            val task = download("http://127.0.0.1:${server.address.port}/app-1.7.0.apk", "", 30_000)
            assertEquals(2, task.state)
            assertArrayEquals(apk, File(task.filePath).readBytes())
        } finally {
            // The latch is released before stopping, so the blocked handler thread can finish;
            // shutdownNow then ends the pool.
            release.countDown()
            server.stop(0)
            pool.shutdownNow()
        }
    }
}
