package ids

import com.vip.gcmall.R

/** View ids of the goods list menus and pages (ids.ViewIds), by the names the code uses. */
object ViewIds {
    @JvmField val conditionHintText = R.id.conditionHintText
    @JvmField val groupNameText = R.id.groupNameText
    @JvmField val optionNameText = R.id.optionNameText
    @JvmField val optionRecyclerView = R.id.optionRecyclerView
    @JvmField val rangeOptionText = R.id.rangeOptionText
    @JvmField val switchOptionText = R.id.switchOptionText
    @JvmField val switchView = R.id.switchView
}
