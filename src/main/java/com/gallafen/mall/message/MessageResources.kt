/*
 * Gives the message-centre code named handles to its view ids, layouts and colours. Each one is
 * copied from the R class into a @JvmField field of an object, so Java and Kotlin callers read it
 * as a plain static field. These objects only hold resource ids; nothing here inflates or resolves
 * a resource.
 */
package com.gallafen.mall.message

/** View ids of the message-centre pages. */
object MessageIds {
    @JvmField val action_bar = R.id.action_bar
    @JvmField val content = R.id.content
    @JvmField val layout_system_notify = R.id.layout_system_notify
    @JvmField val message_badge = R.id.message_badge
    @JvmField val moreLayout = R.id.moreLayout
    @JvmField val moreText = R.id.moreText
    /**
     * recyclerView and recycler_view are separate ids, not aliases: a view declared with one is
     * not found by looking up the other.
     */
    @JvmField val recyclerView = R.id.recyclerView
    @JvmField val recycler_view = R.id.recycler_view
    @JvmField val redPoint = R.id.redPoint
    @JvmField val switch_inner_notify = R.id.switch_inner_notify
    @JvmField val switch_shock_notify = R.id.switch_shock_notify
    @JvmField val switch_sound_notify = R.id.switch_sound_notify
    @JvmField val tabLayout = R.id.tabLayout
    @JvmField val time = R.id.time
    @JvmField val title = R.id.title
    @JvmField val tv_notify_status = R.id.tv_notify_status
    @JvmField val tv_open_notify = R.id.tv_open_notify
    @JvmField val tv_title = R.id.tv_title
    @JvmField val viewPager = R.id.viewPager
}

/** Layouts of the message-centre pages and rows. */
object MessageLayouts {
    /**
     * Most field names repeat the layout file name, but fragmentMessageCenter and messageTabItem
     * are renamed, so search for the layout name on the right.
     */
    @JvmField val fragmentMessageCenter = R.layout.fragment_message_center
    @JvmField val fragment_message_setting = R.layout.fragment_message_setting
    @JvmField val fragment_system_message = R.layout.fragment_system_message
    @JvmField val fragment_trade_message = R.layout.fragment_trade_message
    @JvmField val item_message_network = R.layout.item_message_network
    @JvmField val item_notify_prompt = R.layout.item_notify_prompt
    @JvmField val item_system_message = R.layout.item_system_message
    @JvmField val layout_message_loading = R.layout.layout_message_loading
    @JvmField val messageTabItem = R.layout.message_tab_item
}

/** Colours of the message-centre pages. */
object MessageColors {
    /**
     * These field names differ from the resource names: color_page_bg maps to
     * message_color_page_bg and page_bg to message_page_bg, which are two distinct colours.
     */
    @JvmField val color_page_bg = R.color.message_color_page_bg
    @JvmField val page_bg = R.color.message_page_bg
    @JvmField val color_status_enabled = R.color.message_status_enabled
    @JvmField val color_status_disabled = R.color.message_status_disabled
    @JvmField val color_tab_text = R.color.message_tab_text
    @JvmField val color_tab_text_selected = R.color.message_tab_text_selected
}
