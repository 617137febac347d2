/*
 * Holds the R.id values of the share-password dialog's avatar, name, title, image and two buttons
 * as int constants. The private constructor blocks instances.
 */
package com.gallafen.mall.parse;

import com.vip.gcmall.R;

/** View ids of the share-password dialog. */
public final class ResIds {
    public static final int avatarId = R.id.parse_avatar;
    public static final int nameId = R.id.parse_name;
    public static final int titleId = R.id.parse_title;
    public static final int imageId = R.id.parse_image;
    public static final int cancelId = R.id.parse_cancel;
    public static final int confirmId = R.id.parse_confirm;

    private ResIds() {
    }
}
