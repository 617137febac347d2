// Stand-in for the mtop retrofit client's Call: one prepared API call, run blocking or queued.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

public interface Call<T> {
    /** Sends the call on the calling thread. */
    Response<T> execute();

    /** Sends the call on a background thread; the callback runs on the main thread. */
    void enqueue(Callback<T> callback);

    void cancel();

    boolean isCanceled();

    boolean isExecuted();
}
