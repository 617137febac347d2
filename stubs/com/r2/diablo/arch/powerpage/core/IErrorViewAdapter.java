// Stand-in for the Diablo PowerPage SDK's IErrorViewAdapter (not served by any registry).
package com.r2.diablo.arch.powerpage.core;

import android.content.Context;
import android.view.View;

/** The error view of a PowerPage container; the app names its class, which the container creates. */
public interface IErrorViewAdapter {
    /** The view shown in place of the page, with the message; retry runs onRetry (none: no retry). */
    View createView(Context context, String message, Runnable onRetry);
}
