// Stand-in for the AGOO push service: the device's registration and the push server's delivery (not served by any registry).
package com.taobao.agoo;

import android.os.Handler;
import android.os.Looper;

/**
 * The push service of this device. The app registers its receiver once; a message the push server
 * sends ({@link #push}) reaches that receiver on the main thread, as the message id, the channel it
 * came through ("agoo") and the message body, JSON text.
 */
public final class AgooPushService {
    /** Gets the messages pushed to this device. */
    public interface MessageReceiver {
        void onMessage(String messageId, String source, String body);
    }

    private static volatile MessageReceiver receiver;

    private AgooPushService() {
    }

    /** Registers this device for pushes; a later registration replaces the receiver. */
    public static void register(MessageReceiver messageReceiver) {
        receiver = messageReceiver;
    }

    /** The push server's side: sends a message to this device; false when no receiver is registered. */
    public static boolean push(String messageId, String body) {
        MessageReceiver target = receiver;
        if (target == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(() -> target.onMessage(messageId, "agoo", body));
        return true;
    }
}
