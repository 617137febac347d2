package callback

import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean

/** The listener of a category list item: which item is selected, and taps on items. */
interface CategoryClickListener {
    fun isSelected(item: GoodsCategoryBean?): Boolean

    fun onItemClick(item: GoodsCategoryBean?, position: Int)
}
