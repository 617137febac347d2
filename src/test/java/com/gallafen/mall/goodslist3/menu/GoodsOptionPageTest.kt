/*
 * Opens the "筛选" page from the menu, with seven option groups answered, one per display type, and
 * an estimate answer that depends on the chosen ids. The test checks the row view types and the
 * confirm button's live count. It also checks that rebinding keeps the choice, and that confirming
 * writes the choice into the list params and badges the tab.
 */
package com.gallafen.mall.goodslist3.menu

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.mall.goodslist3.layoutFully
import com.gallafen.mall.goodslist3.rowView
import com.gallafen.mall.goodslist3.tapRow
import com.gallafen.mall.goodslist3.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "筛选" page opened from the menu: rows by display type, live estimate, confirm applies the options. */
@RunWith(RobolectricTestRunner::class)
class GoodsOptionPageTest : MenuTestBase() {

    override fun answerMenuApis() {
        super.answerMenuApis()
        // The group order fixes the row order. The expected view types 2, 6, 3, 1, 4, 5, 7
        // asserted below are these displayType values read top to bottom, so adding or reordering
        // a group changes that list and the count of 7.
        server.answerJson(OPTIONS, """[
          {"groupKey":"attr_1","groupName":"段位","displayType":"2","selectType":2,"searchConditionRespDTOList":[{"valueId":"a1","name":"黄金"},{"valueId":"a2","name":"钻石"}]},
          {"groupKey":"attr_2","groupName":"英雄","displayType":"6","selectType":2,"searchConditionRespDTOList":[{"valueId":"h1","name":"亚瑟"},{"valueId":"h2","name":"妲己"}]},
          {"groupKey":"attr_3","groupName":"皮肤","displayType":"3","selectType":1,"searchConditionRespDTOList":[{"valueId":"s1","name":"星元"},{"valueId":"s2","name":"传说"}]},
          {"groupKey":"attr_4","groupName":"等级","displayType":"1","conditionHints":"最低,最高"},
          {"groupKey":"attr_5","groupName":"备注","displayType":"4"},
          {"groupKey":"attr_6","groupName":"议价","displayType":"5","searchConditionRespDTOList":[{"valueId":"b1","name":"支持议价"}]},
          {"groupKey":"attr_7","groupName":"铭文","displayType":"7","selectType":2,"optionGroupList":[{"name":"红色","childList":[{"valueId":"m1","name":"异变"},{"valueId":"m2","name":"宿命"}]}]}
        ]""")
        // Worked case: a searchCondition whose text contains "h1" (亚瑟) gets count 3, and anything
        // else gets 40. So the button reads "确定(40)" before any choice and "确定(3)" after the tap.
        server.answer(ESTIMATE) { p ->
            val chosen = p.getString("searchCondition")?.contains("h1") == true
            mapOf("count" to (if (chosen) 3 else 40), "countDesc" to (if (chosen) "3" else "40"), "isEmpty" to false)
        }
    }

    @Test
    fun optionsChosenOnTheFilterPageFilterTheListAndBadgeTheTab() {
        tab("筛选").performClick()
        waitUntil("filter page") { activity.currentFragment is GoodsOptionFragment && activity.currentFragment!!.view != null }
        val page = activity.currentFragment as GoodsOptionFragment
        val rows = page.requireView().findViewById<RecyclerView>(res.ViewIds.optionRv)
        val ok = page.requireView().findViewById<TextView>(res.ViewIds.okTv)
        // Both conditions are waited on together, because the estimate and the options come back
        // from separate gateway threads in either order.
        waitUntil("estimate and options") { ok.text == "确定(40)" && rows.adapter?.itemCount == 7 }
        rows.layoutFully()
        assertEquals(7, rows.adapter!!.itemCount)
        assertEquals(listOf(2, 6, 3, 1, 4, 5, 7), (0 until 7).map { rows.adapter!!.getItemViewType(it) })

        // Row 1 is the 英雄 group (displayType 6). Its nested list holds 亚瑟 (h1) at position 0 and
        // 妲己 (h2) at position 1.
        val heroes = rows.rowView(1).findViewById<RecyclerView>(ha.ViewIds.recycler_view)
        heroes.tapRow(0) // 亚瑟
        // Each choice triggers a new estimate request. The text is polled until the answer for h1
        // (count 3) is shown.
        waitUntil("estimate for 亚瑟") { ok.text == "确定(3)" }
        // earlier estimates, replaced on the page, may still reach the gateway after this one
        assertTrue(server.calls.any { it.api == ESTIMATE && it.params.getString("searchCondition")?.contains("attr_2") == true })

        // rebinding the rows must keep exactly the one chosen id
        rows.adapter!!.notifyDataSetChanged()
        // Each rebind and layout makes the rows read the page's query again. The expected list
        // holds a single "h1", so an id added again on bind would show up as a second entry.
        rows.layoutFully()
        rows.adapter!!.notifyDataSetChanged()
        rows.layoutFully()
        assertEquals(listOf("h1"), page.getQuery("attr_2")!!.conditionList)

        ok.performClick()
        // The wait relies on goodsListParams staying null until the page's choice is applied.
        waitUntil("options applied") { viewModel.goodsListParams.value != null }
        // The applied params carry the same one-id list under the group key attr_2.
        assertEquals(listOf("h1"), params.searchCondition!!["attr_2"]!!.conditionList)
        val badge = tab("筛选").findViewById<RedNoticeTextView>(res.ViewIds.redNotice)
        // With one group chosen, the tab's badge is expected to report an unread count of 1.
        waitUntil("badge") { badge.getUnRead() == 1 }
    }
}
