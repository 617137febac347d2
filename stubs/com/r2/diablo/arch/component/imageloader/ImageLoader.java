// Stand-in for the Diablo image loader SDK's loader entry points (not served by any registry).
package com.r2.diablo.arch.component.imageloader;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads images from local sources only: resource urls ({@code res://<id>} or
 * {@code android.resource://<package>/<id>}), files ({@code file://...} or an absolute path) and
 * content uris. There is no network here, so a remote url (http, https, //host) is never fetched:
 * its view keeps the error image (or placeholder) and its callback gets a failure saying so.
 */
public final class ImageLoader {
    public static final String RESOURCE_SCHEME = "res://";

    private static Context appContext;

    private ImageLoader() {
    }

    /** Remembers the application context, used to decode resources for callback loads. */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static boolean isRemote(String url) {
        if (url == null) return false;
        String u = url.trim().toLowerCase();
        return u.startsWith("http://") || u.startsWith("https://") || u.startsWith("//");
    }

    /** The drawable resource id of a resource url, or 0 when the url names no resource. */
    public static int resourceId(String url) {
        if (url == null) return 0;
        String tail = null;
        if (url.startsWith(RESOURCE_SCHEME)) {
            tail = url.substring(RESOURCE_SCHEME.length());
        } else if (url.startsWith(ContentResolver.SCHEME_ANDROID_RESOURCE + "://")) {
            tail = Uri.parse(url).getLastPathSegment();
        }
        if (tail == null) return 0;
        try {
            return Integer.parseInt(tail);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Shows the image of a url in a view; a null or remote url shows the placeholder / error image. */
    public static void loadInto(ImageView view, String url, ImageOptions options, LoadImageCallback callback) {
        if (view == null) {
            if (callback != null) callback.onLoadingFailed(url, new IllegalArgumentException("no image view"));
            return;
        }
        int placeholder = options != null ? options.getPlaceholder() : 0;
        int error = options != null ? options.getErrorImage() : 0;
        if (TextUtils.isEmpty(url)) {
            showResource(view, placeholder);
            if (callback != null) callback.onLoadingFailed(url, new IllegalArgumentException("empty image url"));
            return;
        }
        int resId = resourceId(url);
        if (resId != 0) {
            view.setImageResource(resId);
            if (callback != null) callback.onLoadingComplete(url, decode(view.getContext(), url));
            return;
        }
        Bitmap bitmap = null;
        Throwable failure = null;
        if (isRemote(url)) {
            failure = remoteFailure(url);
        } else {
            try {
                bitmap = decodeLocal(view.getContext(), url);
            } catch (IOException e) {
                failure = e;
            }
        }
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            if (callback != null) callback.onLoadingComplete(url, bitmap);
        } else {
            showResource(view, error);
            if (callback != null) callback.onLoadingFailed(url, failure);
        }
    }

    /** Decodes the image of a url into a bitmap and reports it; remote urls fail. */
    public static void load(String url, LoadImageCallback callback) {
        Bitmap bitmap = null;
        Throwable failure;
        if (TextUtils.isEmpty(url)) {
            failure = new IllegalArgumentException("empty image url");
        } else if (isRemote(url)) {
            failure = remoteFailure(url);
        } else {
            try {
                bitmap = decodeLocalOrResource(appContext, url);
                failure = bitmap == null ? new IOException("cannot decode image " + url) : null;
            } catch (IOException e) {
                failure = e;
            }
        }
        if (callback == null) return;
        if (bitmap != null) {
            callback.onLoadingComplete(url, bitmap);
        } else {
            callback.onLoadingFailed(url, failure);
        }
    }

    private static IOException remoteFailure(String url) {
        return new IOException("remote image not loaded (no network image loading here): " + url);
    }

    private static void showResource(ImageView view, int resId) {
        if (resId != 0) {
            view.setImageResource(resId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private static Bitmap decode(Context context, String url) {
        try {
            return decodeLocalOrResource(context, url);
        } catch (IOException e) {
            return null;
        }
    }

    private static Bitmap decodeLocalOrResource(Context context, String url) throws IOException {
        int resId = resourceId(url);
        if (resId != 0) {
            if (context == null) {
                throw new IOException("image loader not initialised: cannot decode resource " + url);
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) throw new IOException("resource is not a bitmap: " + url);
            return bitmap;
        }
        return decodeLocal(context, url);
    }

    private static Bitmap decodeLocal(Context context, String url) throws IOException {
        Bitmap bitmap;
        if (url.startsWith("content://")) {
            if (context == null) throw new IOException("no context to open " + url);
            try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(url))) {
                bitmap = BitmapFactory.decodeStream(in);
            }
        } else {
            String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
            if (path == null || !new java.io.File(path).isFile()) {
                throw new FileNotFoundException("no image file " + url);
            }
            bitmap = BitmapFactory.decodeFile(path);
        }
        if (bitmap == null) throw new IOException("cannot decode image " + url);
        return bitmap;
    }
}
