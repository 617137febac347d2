// Stand-in for the WindVane SDK's WVStandardEventCenter (not served by any registry).
package android.taobao.windvane.standardmodal;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.IWVWebView;

import org.json.JSONObject;

/** Sends native events to the page as DOM events. */
public class WVStandardEventCenter {

    /**
     * Fires a DOM event named {@code event} on the page's document. The event's {@code param} and
     * {@code detail} hold {@code data}, parsed when it is JSON and as the plain string otherwise.
     * The script runs on the main thread.
     */
    public static void postNotificationToJS(final IWVWebView webView, String event, String data) {
        if (webView == null || event == null) {
            return;
        }
        String quotedData = JSONObject.quote(data == null ? "{}" : data);
        final String script = "(function(){var d=" + quotedData + ";"
                + "try{d=JSON.parse(d);}catch(e){}"
                + "var ev;try{ev=new CustomEvent(" + JSONObject.quote(event) + ",{detail:d});}"
                + "catch(e){ev=document.createEvent('Events');ev.initEvent(" + JSONObject.quote(event) + ",false,true);}"
                + "ev.param=d;document.dispatchEvent(ev);})()";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script);
                }
            });
        }
    }
}
