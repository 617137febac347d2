/*
 * Covers the "排序" and "价格" menus built by MenuTestBase. The sort list comes from the two answered
 * orders, and the price menu comes from the single answered price group. Each choice is checked
 * twice: in the applied goodsListParams and in the tab's title text.
 */
package com.gallafen.mall.goodslist3.menu

import android.widget.EditText
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.mall.goodslist3.rowView
import com.gallafen.mall.goodslist3.tapRow
import com.gallafen.mall.goodslist3.waitUntil
import com.vip.gcmall.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "排序" and "价格" menus. */
@RunWith(RobolectricTestRunner::class)
class MenuSortPriceTest : MenuTestBase() {

    @Test
    fun choosingASortOrderReordersTheList() {
        val sorts = container.findViewById<RecyclerView>(R.id.goods_sort_recycler)
        // Two rows for the two answered orders: row 0 is 综合排序 (id 0), which the tab shows at
        // start, and row 1 is 价格最低 (id 5).
        waitUntil("sort orders") { sorts.adapter!!.itemCount == 2 }
        assertEquals("综合排序", tabText("排序"))
        tab("排序").performClick()
        // Tapping row 1 must carry its id 5 and its name into the applied params, and put that
        // name on the tab.
        sorts.tapRow(1)
        waitUntil("sort applied") { viewModel.goodsListParams.value != null }
        val applied = viewModel.goodsListParams.value!!
        assertEquals(5L, applied.sortId)
        assertEquals("价格最低", applied.sortName)
        assertEquals(true, applied.isSingleFactor)
        assertEquals("价格最低", tabText("排序"))
        // the orders not chosen show the price font, res/font/goods_price_font.ttf
        val other = sorts.rowView(0).findViewById<TextView>(res.ViewIds.sortText)
        assertEquals(ResourcesCompat.getFont(other.context, fonts.FontResources.priceFont), other.typeface)
    }

    @Test
    fun aReversedPriceRangeIsPutInOrderAndAnEmptyOneClearsThePrice() {
        val rows = container.findViewById<RecyclerView>(ha.ViewIds.rv_sourcery_value_area)
        // The price answer is a single group object, so the price list has one row, which holds
        // the min and max fields and the two presets.
        waitUntil("price row") { rows.adapter!!.itemCount == 1 }
        tab("价格").performClick()
        val row = rows.rowView(0)
        val min = row.findViewById<EditText>(res.ViewIds.et_min)
        val max = row.findViewById<EditText>(res.ViewIds.et_max)
        // Each field is focused before its text is set, as it would be while a user types.
        min.requestFocus()
        min.setText("800")
        max.requestFocus()
        max.setText("300")
        container.findViewById<android.view.View>(ha.ViewIds.tv_confirm).performClick()
        waitUntil("price applied") { viewModel.goodsListParams.value != null }
        // Entered as 800 then 300, the range is applied in low-to-high order as "300,800" and
        // shown on the tab as "300-800".
        assertEquals(listOf("300,800"), params.priceCondition!!["price"]!!.conditionList)
        assertEquals("300-800", tabText("价格"))

        // the preset "100-200" is checked by neither; clearing both fields drops the price
        tab("价格").performClick()
        val again = rows.rowView(0)
        again.findViewById<EditText>(res.ViewIds.et_min).apply { requestFocus(); setText("") }
        again.findViewById<EditText>(res.ViewIds.et_max).apply { requestFocus(); setText("") }
        container.findViewById<android.view.View>(ha.ViewIds.tv_confirm).performClick()
        // Empty min and max must leave no "price" entry, both in the shared params and in the
        // newly applied ones.
        waitUntil("price cleared") { params.priceCondition.isNullOrEmpty() }
        assertNull(params.priceCondition!!["price"])
        assertTrue(viewModel.goodsListParams.value!!.priceCondition!!.isEmpty())
    }
}
