package com.gallafen.mall.goodslist3.menu

/**
 * A sub-menu's choice: dropOption is what was chosen; isDefault marks a choice restored from the
 * current params (only the tab text follows it), needStat whether to report it.
 */
interface MenuClickListener<T> {
    fun onOptionSelected(dropOption: T?, isDefault: Boolean, needStat: Boolean)
}
