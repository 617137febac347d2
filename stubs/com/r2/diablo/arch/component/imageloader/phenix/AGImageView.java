// Stand-in for the Diablo image loader SDK's Phenix image view (not served by any registry).
package com.r2.diablo.arch.component.imageloader.phenix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.r2.diablo.arch.component.imageloader.ImageLoader;
import com.r2.diablo.arch.component.imageloader.ImageOptions;
import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

/** An ImageView that shows the image of a url through {@link ImageLoader} (local sources only). */
public class AGImageView extends ImageView {
    private String imageUrl;

    public AGImageView(Context context) {
        super(context);
    }

    public AGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        setImageUrl(url, null, null);
    }

    public void setImageUrl(String url, ImageOptions options) {
        setImageUrl(url, options, null);
    }

    public void setImageUrl(String url, ImageOptions options, LoadImageCallback callback) {
        this.imageUrl = url;
        ImageLoader.loadInto(this, url, options, callback);
    }
}
