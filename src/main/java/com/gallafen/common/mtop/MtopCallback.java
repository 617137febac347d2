package com.gallafen.common.mtop;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Result of a DiabloMtopAPI / MtopRequestInfo call, delivered on the main thread. T is the type the
 * reply's "data" is decoded to (e.g. DiabloDataResult&lt;X&gt;, or String for the raw JSON text).
 * Failures go to onFailure, which by default hands on to onError.
 */
public interface MtopCallback<T> {

    void onSuccess(@NonNull MtopRequestInfo request, T data);

    default void onFailure(@NonNull MtopRequestInfo request, @Nullable String errorCode, @Nullable String errorMessage) {
        onError(request, errorCode, errorMessage);
    }

    default void onError(@NonNull MtopRequestInfo request, @Nullable String code, @Nullable String msg) {
    }
}
