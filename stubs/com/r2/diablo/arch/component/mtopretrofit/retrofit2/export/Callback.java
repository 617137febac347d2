// Stand-in for the mtop retrofit client's Call callback.
package com.r2.diablo.arch.component.mtopretrofit.retrofit2.export;

public interface Callback<T> {
    /** The gateway answered (successfully or with an error ret code: check response.isSuccess()). */
    void onResponse(Call<T> call, Response<T> response);

    /** No usable answer: the exception says why. */
    void onFailure(Call<T> call, Throwable t);
}
