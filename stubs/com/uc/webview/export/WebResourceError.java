// Stand-in for the UC WebView SDK's WebResourceError (not served by any registry).
package com.uc.webview.export;

public abstract class WebResourceError {
    public abstract int getErrorCode();

    public abstract CharSequence getDescription();

    /** Wraps an error reported by Android's engine. */
    public static WebResourceError from(final android.webkit.WebResourceError error) {
        if (error == null) {
            return null;
        }
        return new WebResourceError() {
            @Override
            public int getErrorCode() {
                return error.getErrorCode();
            }

            @Override
            public CharSequence getDescription() {
                return error.getDescription();
            }
        };
    }
}
