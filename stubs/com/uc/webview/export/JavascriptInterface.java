// Stand-in for the UC WebView SDK's JavascriptInterface annotation (not served by any registry).
package com.uc.webview.export;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that page scripts may call; the engine here honours android.webkit.JavascriptInterface. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface JavascriptInterface {
}
