package com.gallafen.mall.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.gallafen.common.imageloader.ImageUtils;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

/**
 * The thumbnail a share carries: the image at the share's image address, or the app resource
 * logoId while that is missing or not loaded.
 */
public class BitmapManager {
    private Bitmap mBitmap;
    private boolean mReleased;

    public void load(Context context, String imgUrl, int logoId) {
        if (logoId != 0 && context != null) {
            mBitmap = BitmapFactory.decodeResource(context.getResources(), logoId);
        }
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageUtils.loader.load(imgUrl, new LoadImageCallback.SimpleLoadImageCallback() {
            @Override
            public void onLoadingComplete(String url, Bitmap bitmap) {
                if (!mReleased && bitmap != null && !bitmap.isRecycled()) {
                    mBitmap = bitmap;
                }
            }
        });
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void release() {
        mReleased = true;
        mBitmap = null;
    }
}
