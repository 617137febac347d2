package com.gallafen.mall.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.gallafen.share.api.ShareBean;

/**
 * One share channel: sends a ShareBean there and reports the outcome to the ShareCallback2
 * (onEvent shared, onCodeEvent failed, onMessage cancelled).
 */
public abstract class ShareStrategy {
    protected Bitmap posterBitmap;

    public void setPosterBitmap(Bitmap bitmap) {
        posterBitmap = bitmap;
    }

    public abstract void share(Activity activity, ShareBean bean, ShareCallback2 callback);

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onDestroy() {
    }
}
