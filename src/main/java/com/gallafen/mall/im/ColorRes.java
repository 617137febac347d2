/*
 * Republishes this package's R.color ids as static constants under shorter names for the chat row
 * code.
 */
package com.gallafen.mall.im;

/** Colours of the chat rows. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int messageText = R.color.im_message_text;
    public static final int linkText = R.color.im_link_text;
    public static final int report_link = R.color.im_report_link;
    public static final int card_title_default = R.color.im_card_title_default;
}
