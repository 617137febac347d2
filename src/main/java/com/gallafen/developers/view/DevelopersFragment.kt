/*
 * Builds a developer-options screen whose controls either open a debug page or persist a setting.
 * The toolbar gets a back icon and a hidden copy of it, a checkbox mirrors a boolean in key-value
 * storage, and a spinner lists registered page types. Display aliases go to the adapter while the
 * matching keys go to SpinnerSelectionListener, so the two lists must stay index-aligned. Picking
 * an entry jumps to that page type, with the text in the params field appended as query
 * parameters.
 */
package com.gallafen.developers.view

import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.Spinner
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.base.uikit.toolbar.ItemIcon
import com.gallafen.base.uikit.toolbar.ItemSpace
import com.gallafen.base.uikit.toolbar.ItemText
import com.gallafen.base.uikit.toolbar.Toolbar
import com.gallafen.developers.R
import com.r2.diablo.arch.component.navigation.Navigation
import navigation.PageNavigator
import router.BasePageRouter
import storage.StorageManager

/**
 * Description: 开发者选项页面
 *
 */
class DevelopersFragment : BaseBizRootViewFragment() {

    public override fun onInitView(view: View) {
        // Invisible twin of the back icon, added last so both ends of the row have equal width and
        // the title stays centred between the two spaces.
        val navIcon = ItemIcon(context, R.drawable.home_ic_nav_back, null)
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar_developers)
        toolbar.addItem(ItemIcon(context, R.drawable.home_ic_nav_back, View.OnClickListener { PageNavigator.goBack() }))
            .addItem(ItemSpace(context)).addItem(ItemText(context, "开发者选项")).addItem(ItemSpace(context)).addItem(navIcon)
        navIcon.setVisibility(View.INVISIBLE)
        requireView().findViewById<Toolbar>(R.id.toolbar_developers).setBackgroundResource(R.color.uikit_button_text_color_pressed)

        val mCrashBtn = requireView().findViewById<LinearLayout>(R.id.layout_btn_crash)
        mCrashBtn?.setOnClickListener {
            BasePageRouter.crashPage().jumpTo()
        }
        val mHintBtn = requireView().findViewById<LinearLayout>(R.id.layout_btn_hint)
        mHintBtn?.setOnClickListener {
            BasePageRouter.hintPage().jumpTo()
        }
        val mStethoBtn = requireView().findViewById<LinearLayout>(R.id.layout_btn_stetho)
        mStethoBtn?.setOnClickListener {
            BasePageRouter.stethoPage().jumpTo()
        }
        val mHoleBtn = requireView().findViewById<LinearLayout>(R.id.layout_btn_hole)
        mHoleBtn?.setOnClickListener {
            BasePageRouter.holePage().jumpTo()
        }
        val mDisplayWebUrl = requireView().findViewById<CheckBox>(R.id.checkbox_ishow_weburl)
        // An unset key reads as false, and the listener below writes every toggle to the same key,
        // so the two key strings must match.
        mDisplayWebUrl?.setChecked(StorageManager.getInstance().getKeyValueStorage().get(
            "key_is_display_web_url"
        , false))
        mDisplayWebUrl?.setOnCheckedChangeListener { buttonView, isChecked ->
            StorageManager.getInstance().getKeyValueStorage().put(
                "key_is_display_web_url"
        , isChecked)
        }

        //下拉选择的界面 数据放在keys里， 名字放在 stringList里
        val keys = ArrayList<String>()
        val stringList = ArrayList<String>()
        // Index 0 is a placeholder in both lists. Spinner reports its initial selection of 0, and
        // the listener skips navigation only for this exact string.
        keys.add("下拉选择跳转页面")
        stringList.add("下拉选择跳转页面")
        val pageTypeMap = Navigation.getPageTypeMap()
        // A null map leaves only the placeholder, so the spinner shows one entry that does
        // nothing.
        pageTypeMap?.let {
            for (entry in it.entries) {
                keys.add(entry.key)
                stringList.add(entry.value.alias)
            }
        }
        val ctx = context
        // Without an attached context the rest is skipped, including the Taobao row below.
        if(ctx == null) return
        val adapter = ArrayAdapter(ctx, android.R.layout.simple_spinner_item, stringList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinner_page_list)?.adapter = adapter
        // Position i in the spinner maps to keys[i], which the listener uses as the page type.
        requireView().findViewById<Spinner>(R.id.spinner_page_list)?.setOnItemSelectedListener(SpinnerSelectionListener(keys, this))

        val mTaobaoBtn = requireView().findViewById<LinearLayout>(R.id.layout_btn_taobao)
        mTaobaoBtn?.setOnClickListener {
            BasePageRouter.taobaoPage().jumpTo()
        }
    }

    public override fun getContentLayout(): Int {
        return R.layout.fragment_developers
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
