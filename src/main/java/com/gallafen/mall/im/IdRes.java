/*
 * Holds view id aliases. Each field copies one R.id value of this package, so code can look up
 * views through IdRes. The private constructor keeps the class from being instantiated, and every
 * member is a public static final int.
 */
package com.gallafen.mall.im;

/** View ids of the IM pages and chat rows. */
public final class IdRes {
    private IdRes() {
    }

    /**
     * Fields are sorted by character code, with upper case before underscore and underscore before
     * lower case. Keeping that order makes a new alias easy to place and a duplicate easy to spot.
     */
    public static final int actionBarContent = R.id.actionBarContent;
    public static final int authorization = R.id.authorization;
    public static final int avatar = R.id.avatar;
    public static final int avatar_image = R.id.avatar_image;
    public static final int backButton = R.id.backButton;
    public static final int bigPhotoTip = R.id.bigPhotoTip;
    public static final int button_group = R.id.button_group;
    public static final int button_text = R.id.button_text;
    public static final int card_icon = R.id.card_icon;
    public static final int card_title = R.id.card_title;
    public static final int content_layout = R.id.content_layout;
    public static final int data_title = R.id.data_title;
    public static final int fl_warning = R.id.fl_warning;
    public static final int fromLayout = R.id.fromLayout;
    public static final int fromText = R.id.fromText;
    public static final int goodsCardLayout = R.id.goodsCardLayout;
    public static final int goodsImage = R.id.goodsImage;
    public static final int goodsInfo = R.id.goodsInfo;
    /**
     * goodsPrice and goods_price are two distinct R.id values, as are goodsTitle and goods_title.
     * A view tagged with one is not matched by the other.
     */
    public static final int goodsPrice = R.id.goodsPrice;
    public static final int goodsTitle = R.id.goodsTitle;
    public static final int goods_price = R.id.goods_price;
    public static final int goods_title = R.id.goods_title;
    public static final int imTextHtmlCard = R.id.imTextHtmlCard;
    public static final int imageContainer = R.id.imageContainer;
    public static final int imageLoadingLayout = R.id.imageLoadingLayout;
    public static final int image_goods = R.id.image_goods;
    public static final int lottieView = R.id.lottieView;
    public static final int message = R.id.message;
    public static final int messageImage = R.id.messageImage;
    public static final int message_status = R.id.message_status;
    public static final int price = R.id.price;
    public static final int progress = R.id.progress;
    public static final int redPoint = R.id.redPoint;
    public static final int report_title = R.id.report_title;
    public static final int statusBarSpace = R.id.statusBarSpace;
    public static final int statusText = R.id.statusText;
    /**
     * subTitle and subtitle likewise differ only in case, and they are separate ids.
     */
    public static final int subTitle = R.id.subTitle;
    public static final int subtitle = R.id.subtitle;
    public static final int textView = R.id.textView;
    public static final int time = R.id.time;
    /**
     * title and tv_title are also separate ids.
     */
    public static final int title = R.id.title;
    public static final int tv_title = R.id.tv_title;
    public static final int urlText = R.id.urlText;
    public static final int withdraw_text = R.id.withdraw_text;
}
