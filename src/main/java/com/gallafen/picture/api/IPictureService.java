package com.gallafen.picture.api;

import android.content.Context;

import androidx.annotation.Nullable;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.webview.handler.BaseBridgeHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Picking pictures (and videos) from the device, and showing pictures full screen.
 * A pick answers the listener with a Bundle holding "extra_result_selection" (content Uris),
 * "extra_result_selection_path" (their text form) and "state_selection" (the picked Items),
 * or null when nothing was picked. Written in Java so Kotlin callers may read pictureBridgeHandler.
 */
public interface IPictureService {

    /** Images only, at most maxSelectCount, each at most maxSize bytes. */
    void selectPhotos(@Nullable Context context, int maxSelectCount, int maxSize, IResultListener listener);

    /** mode 0 images, 1 videos, 2 both; size limits in bytes. */
    void selectMedia(@Nullable Context context, int maxSelectCount, int videoMaxSize, int imageMaxSize, int mode,
                     IResultListener listener);

    /** Opens the viewer on pics at position; the listener gets the viewer's result (what is left). */
    void showPic(@Nullable ArrayList<String> pics, int position, @Nullable ArrayList<String> thumbnail, boolean canLongPres,
                 boolean showDelete, @Nullable String desc, @Nullable IResultListener listener);

    /** The same with lists that may hold nulls (left out), and no description or listener. */
    default void showPictures(@Nullable List<String> pics, int position, @Nullable List<String> thumbnail,
                              boolean canLongPres, boolean showDelete) {
        showPic(withoutNulls(pics), position, withoutNulls(thumbnail), canLongPres, showDelete, null, null);
    }

    BaseBridgeHandler getPictureBridgeHandler();

    static ArrayList<String> withoutNulls(@Nullable List<String> list) {
        if (list == null) {
            return null;
        }
        ArrayList<String> out = new ArrayList<>();
        for (String s : list) {
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }
}
