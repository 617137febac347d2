/*
 * execute runs one attempt on the caller's thread. It fixes up a URL built without a host, POSTs
 * the UTF-8 body with a fixed length, and reads the body from the normal or the error stream.
 * ApiResponse.parse turns that into the answer. Any I/O or runtime failure becomes a failed
 * response carrying NETWORK_ERROR and the attempt number. The connection is always closed.
 */
package cn.gardero.im.common.network;

import android.text.TextUtils;

import apiclient.ApiRequest;
import apiclient.ApiResponse;

import g1.NetLogger;
import h1.NetErrors;
import netclient.NetworkManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends an IM request as an HTTP POST of its JSON body to its URL and reads the answer
 * (ApiResponse.parse). A request without a host of its own goes to the default host.
 */
public class IMNetExecutor implements NetworkManager.NetExecutor {
    private static final int DEFAULT_TIMEOUT_MS = 15000;

    private final String defaultHost;

    public IMNetExecutor(String defaultHost) {
        this.defaultHost = defaultHost;
    }

    @Override
    public ApiResponse execute(ApiRequest request, int attempt) {
        String url = request.getUrl();
        // A URL built from a null host starts with the text "null". Those four characters are
        // replaced by the default host, so "null/api/x" becomes defaultHost + "/api/x". This
        // happens only when the request has no host and its mode is not 1.
        if (TextUtils.isEmpty(request.getHost()) && request.getMode() != 1 && url != null && url.startsWith("null")) {
            url = (defaultHost == null ? "" : defaultHost) + url.substring(4);
        }
        HttpURLConnection conn = null;
        try {
            NetLogger.log(request.getMode(), "NGRequest url=" + url);
            conn = (HttpURLConnection) new URL(url).openConnection();
            // A timeout of 0 or below falls back to 15000 ms for both the connect and the read.
            int timeout = request.getTimeoutMillis() > 0 ? (int) request.getTimeoutMillis() : DEFAULT_TIMEOUT_MS;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            byte[] body = request.buildPostBody().getBytes(StandardCharsets.UTF_8);
            // Sending the exact byte length sets Content-Length and avoids buffering the whole
            // body.
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            // A status of 400 or above has its body in the error stream, which may be null. That
            // case parses as an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] bytes = in == null ? new byte[0] : readAll(in);
            return ApiResponse.parse(request, status, bytes, attempt);
        } catch (IOException | RuntimeException e) {
            NetLogger.logError(request.getMode(), e);
            ApiResponse response = new ApiResponse();
            response.setSuccess(false);
            response.setAttempt(attempt);
            response.setError(NetErrors.NETWORK_ERROR);
            return response;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reading stops at end of stream, when read returns -1.
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
