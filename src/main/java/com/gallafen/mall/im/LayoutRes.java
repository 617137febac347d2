/*
 * Holds the layout resource ids of the IM chat page, its message and card rows, the chat action
 * bar and the conversation list as static constants read from R.layout. The chat list's row
 * factory and the consultation adapter look their layouts up here.
 */
package com.gallafen.mall.im;

/** Layouts of the IM pages and chat rows. */
public final class LayoutRes {
    /**
     * Private and never called, so the class is not instantiated and only serves its constants.
     */
    private LayoutRes() {
    }

    public static final int chatActionBar = R.layout.im_chat_action_bar;
    public static final int chatMiddleLoading = R.layout.im_chat_middle_loading;
    public static final int chat_send_text = R.layout.im_chat_send_text;
    public static final int chat_receive_text = R.layout.im_chat_receive_text;
    public static final int chat_send_image = R.layout.im_chat_send_image;
    public static final int chat_receive_image = R.layout.im_chat_receive_image;
    public static final int chat_card_text = R.layout.im_chat_card_text;
    public static final int chat_card_common_function = R.layout.im_chat_card_common_function;
    public static final int chat_card_goods = R.layout.im_chat_card_goods;
    public static final int chat_send_goods = R.layout.im_chat_send_goods;
    public static final int chat_receive_goods = R.layout.im_chat_receive_goods;
    public static final int chat_receive_customer_service_card = R.layout.im_chat_receive_customer_service_card;
    public static final int chat_send_customer_service_card = R.layout.im_chat_send_customer_service_card;
    public static final int chat_receive_contract_card = R.layout.im_chat_receive_contract_card;
    public static final int conversationItem = R.layout.im_conversation_item;
    public static final int chatList = R.layout.im_fragment_chat_list;
    /**
     * The empty row layout that ChatListFragment gives to type 209902 rows.
     */
    public static final int chatHidden = R.layout.im_chat_hidden;
}
