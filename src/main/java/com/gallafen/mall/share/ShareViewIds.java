/*
 * Collects as static int fields the view ids that code looks up in the share layouts: the cancel
 * button and grid, the poster views, and the icon, label and badge of a channel cell. It holds no
 * state, and the private constructor prevents instances.
 */
package com.gallafen.mall.share;

import com.vip.gcmall.R;

/** View ids of the share sheet layouts (share_layout_primary/secondary, share_item_platform). */
public final class ShareViewIds {
    public static final int cancelButton = R.id.share_cancel;
    public static final int shareGrid = R.id.share_grid;
    public static final int posterRoot = R.id.share_poster_root;
    public static final int posterLoading = R.id.share_poster_loading;
    public static final int posterContainer = R.id.share_poster_container;
    public static final int posterShare = R.id.share_poster_share;
    public static final int posterImage = R.id.share_poster_image;
    public static final int posterHint = R.id.share_poster_hint;
    public static final int icon = R.id.share_item_icon;
    public static final int label = R.id.share_item_label;
    public static final int newBadge = R.id.share_item_new_badge;

    private ShareViewIds() {
    }
}
