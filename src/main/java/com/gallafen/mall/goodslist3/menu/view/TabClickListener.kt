package com.gallafen.mall.goodslist3.menu.view

/** A tap on the tab at index of the drop-down menu. */
abstract class TabClickListener {
    abstract fun onClick(index: Int)
}
