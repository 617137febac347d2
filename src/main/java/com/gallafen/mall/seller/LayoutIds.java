/*
 * Keeps the layout resource ids of the seller tab and the chat publish card as constants, so
 * callers refer to them through this class. The private constructor prevents instances.
 */
package com.gallafen.mall.seller;

import com.vip.gcmall.R;

/** Layouts of the seller tab and the chat's publish card. */
public final class LayoutIds {
    public static final int CHAT_TOP_PUBLISH = R.layout.item_chat_top_publish;
    public static final int REC_GAME = R.layout.item_seller_rec_game;
    public static final int SELLER_ACCOUNT = R.layout.item_seller_account;
    public static final int SELLER_ACCOUNT_HEADER = R.layout.item_seller_account_header;
    public static final int fragment_seller = R.layout.fragment_seller;
    public static final int layout_loading = R.layout.view_loading;

    private LayoutIds() {
    }
}
