// Stand-in for the UC WebView SDK's WebResourceResponse (not served by any registry).
package com.uc.webview.export;

import java.io.InputStream;
import java.util.Map;

public class WebResourceResponse {
    private String mMimeType;
    private String mEncoding;
    private int mStatusCode = 200;
    private String mReasonPhrase = "OK";
    private Map<String, String> mResponseHeaders;
    private InputStream mInputStream;

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        mMimeType = mimeType;
        mEncoding = encoding;
        mInputStream = data;
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase,
                               Map<String, String> responseHeaders, InputStream data) {
        this(mimeType, encoding, data);
        setStatusCodeAndReasonPhrase(statusCode, reasonPhrase);
        mResponseHeaders = responseHeaders;
    }

    /** Copies a response reported by Android's engine. */
    public static WebResourceResponse from(android.webkit.WebResourceResponse response) {
        if (response == null) {
            return null;
        }
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }

    /**
     * Stores any code and phrase as given, where Android's WebResourceResponse throws
     * IllegalArgumentException for a code below 100 or above 599 or for a null or empty phrase.
     */
    public void setStatusCodeAndReasonPhrase(int statusCode, String reasonPhrase) {
        mStatusCode = statusCode;
        mReasonPhrase = reasonPhrase;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public String getEncoding() {
        return mEncoding;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getReasonPhrase() {
        return mReasonPhrase;
    }

    public Map<String, String> getResponseHeaders() {
        return mResponseHeaders;
    }

    public InputStream getData() {
        return mInputStream;
    }
}
