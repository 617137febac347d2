package com.gallafen.mall.message.ui

/**
 * One row of the message centre's header list; [viewType] picks its holder (2 = notification
 * prompt, 3 = the row shown without login / network, 4 = divider). [exposed] is set once its
 * exposure has been reported.
 */
class BizMessageItem(val viewType: Int) {
    val itemType: Int
        get() = viewType

    var exposed: Boolean = false
}
