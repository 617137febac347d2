/*
 * Maps each share channel to its icon's drawable id. Several field names match the channel names
 * ShareStrategyFactory switches on, such as kouling, downloadPic and sharePoster.
 */
package com.gallafen.mall.share;

import com.vip.gcmall.R;

/** Icons of the share channels. */
public final class ShareDrawables {
    public static final int qq = R.drawable.share_ic_qq;
    public static final int qzone = R.drawable.share_ic_qzone;
    public static final int wechat = R.drawable.share_ic_wechat;
    public static final int wechatMoments = R.drawable.share_ic_wechat_moments;
    public static final int wechatFavorite = R.drawable.share_ic_wechat_favorite;
    public static final int sinaWeibo = R.drawable.share_ic_weibo;
    public static final int copyUrl = R.drawable.share_ic_copy_url;
    /**
     * Same spelling as the "kouling" channel name.
     */
    public static final int kouling = R.drawable.share_ic_kouling;
    public static final int douyin = R.drawable.share_ic_douyin;
    public static final int downloadPic = R.drawable.share_ic_download_pic;
    public static final int sharePoster = R.drawable.share_ic_poster;
    public static final int more = R.drawable.share_ic_more;

    /**
     * Only the static ids are used; no instance can be made.
     */
    private ShareDrawables() {
    }
}
