package com.gallafen.mall.usercenter;

/** Drawables of the user centre. */
public final class DrawableIds {
    public static final int defaultAvatar = R.drawable.user_default_avatar;

    private DrawableIds() {
    }
}
