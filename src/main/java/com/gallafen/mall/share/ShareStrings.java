/*
 * Gathers the string resource id of each share channel's label into one static int field per
 * channel, so code can name a label without reaching into R. The class holds no state, and its
 * private constructor prevents instances.
 */
package com.gallafen.mall.share;

import com.vip.gcmall.R;

/** Labels of the share channels. */
public final class ShareStrings {
    public static final int qq = R.string.share_channel_qq;
    public static final int qzone = R.string.share_channel_qzone;
    public static final int wechat = R.string.share_channel_wechat;
    public static final int wechatMoments = R.string.share_channel_wechat_moments;
    public static final int wechatFavorite = R.string.share_channel_wechat_favorite;
    public static final int sinaWeibo = R.string.share_channel_weibo;
    public static final int copyUrl = R.string.share_channel_copy_url;
    public static final int kouling = R.string.share_channel_kouling;
    public static final int douyin = R.string.share_channel_douyin;

    private ShareStrings() {
    }
}
