// Stand-in for the Diablo image loader SDK's load callback (not served by any registry).
package com.r2.diablo.arch.component.imageloader;

import android.graphics.Bitmap;

/** Told the outcome of one image load. */
public interface LoadImageCallback {
    void onLoadingComplete(String imageUri, Bitmap loadedImage);

    void onLoadingFailed(String imageUri, Throwable throwable);

    /** The load was given up before it ended. */
    default void onLoadingCancelled(String imageUri) {
    }

    /** A callback whose methods do nothing; override the ones you need. */
    abstract class SimpleLoadImageCallback implements LoadImageCallback {
        @Override
        public void onLoadingComplete(String imageUri, Bitmap loadedImage) {
        }

        @Override
        public void onLoadingFailed(String imageUri, Throwable throwable) {
        }
    }
}
