package com.gallafen.mall.goodslist3.menu.bean

/**
 * What one tab of the drop-down menu shows: postion is the tab's own title (which tab), title the
 * text to show on it, ext the badge count (used by the "筛选" tab).
 */
class DropOption @JvmOverloads constructor(
    val postion: String?,
    val title: String?,
    val ext: Int = 0,
)
