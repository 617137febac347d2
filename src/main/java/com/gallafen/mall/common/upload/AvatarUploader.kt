/*
 * Uploads avatar files one at a time on a single background thread. upload streams the file to
 * uploadUrl, posts progress after each chunk it writes, then reads the url from the answer. Every
 * progress step and outcome is posted to the main thread. Any exception, from a missing file to a
 * bad answer, ends as onFail.
 */
package com.gallafen.mall.common.upload

import com.alibaba.fastjson.JSON
import mtopsdk.mtop.intf.Mtop
import threading.MainThreadPoster
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Uploads a picked avatar picture to the file host and hands back its address. The file is sent
 * as the body of an HTTP POST to [uploadUrl] (system property "gcmall.upload.url", by default
 * "upload/avatar" on the API gateway); the host answers `{"url": "<address of the stored file>"}`.
 * Callbacks run on the main thread.
 */
object AvatarUploader {
    const val URL_PROPERTY = "gcmall.upload.url"
    private const val CHUNK = 16 * 1024

    /**
     * A single daemon worker, so uploads queue and run in order, and the thread does not keep the
     * process alive.
     */
    private val executor = Executors.newSingleThreadExecutor { r -> Thread(r, "avatar-upload").apply { isDaemon = true } }

    /**
     * Read on every access, so a changed system property applies to the next upload; a gateway
     * ending in "/" loses that slash before "/upload/avatar" is added, so the path has no double
     * slash.
     */
    @JvmStatic
    val uploadUrl: String
        get() = System.getProperty(URL_PROPERTY)
            ?: (System.getProperty(Mtop.GATEWAY_PROPERTY, Mtop.DEFAULT_GATEWAY).trimEnd('/') + "/upload/avatar")

    @JvmStatic
    fun upload(file: String?, callback: UploadCallback?) {
        executor.execute {
            try {
                val source = File(file ?: throw IOException("no file"))
                if (!source.isFile) throw IOException("not a file: $file")
                val total = source.length()
                val connection = URL(uploadUrl).openConnection() as HttpURLConnection
                connection.requestMethod = "POST"
                connection.doOutput = true
                // The length is declared before sending, so the body streams without buffering;
                // the file must keep that size while it is sent.
                connection.setFixedLengthStreamingMode(total)
                connection.setRequestProperty("Content-Type", "application/octet-stream")
                connection.setRequestProperty("X-File-Name", source.name)
                var sent = 0L
                connection.outputStream.use { out ->
                    source.inputStream().use { input ->
                        val buffer = ByteArray(CHUNK)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            sent += n
                            // The running count is copied because sent keeps growing before the
                            // posted lambda runs; for example, a 40960-byte file read in full
                            // 16384-byte chunks posts 16384, 32768 and 40960 against a total of
                            // 40960.
                            val current = sent
                            MainThreadPoster.post { callback?.onProgress(file, current, total) }
                        }
                    }
                }
                val code = connection.responseCode
                // Any status outside 2xx fails the upload before the answer body is read.
                if (code !in 200..299) throw IOException("upload failed: HTTP $code")
                val body = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
                // A body that is not JSON throws in the parser, and one without a non-empty "url"
                // fails on the next line; both end in onFail.
                val url = JSON.parseObject(body)?.getString("url")
                if (url.isNullOrEmpty()) throw IOException("upload answer has no url")
                MainThreadPoster.post { callback?.onSuccess(file, url, total) }
            } catch (e: Exception) {
                // Every failure, including a null path or a missing file, reaches the caller as
                // onFail on the main thread.
                MainThreadPoster.post { callback?.onFail(file, e) }
            }
        }
    }
}
