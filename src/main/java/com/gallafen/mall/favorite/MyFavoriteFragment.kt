/*
 * Runs the favorites page: a pager with one goods tab, a manage/done toggle in the action bar, and
 * a bottom bar with select-all and delete. The child list fragment gets this fragment's
 * MyFavoriteViewModel, so both share the selection state. User actions go to the view model
 * through changeTab, selectEnableChange, batchSelect and removeAllSelectFavItem. The view model's
 * LiveData drive the view back: they show or hide the bottom bar, set the delete label and report
 * the removal result. initTab runs first because the favTabData observer writes into the favTab it
 * creates.
 */
package com.gallafen.mall.favorite

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.gallafen.base.common.ToastUtil
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.base.uikit.widget.RecyclerTabLayout
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.ResultBuilder
import com.gallafen.common.stat.BizLogBuilder
import com.gallafen.mall.favorite.holder.FavTabHolder
import com.gallafen.mall.favorite.model.FavTabBean
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.ui.dialog.DialogHelper
import com.gallafen.mall.usercenter.R
import com.gallafen.mall.usercenter.putIfNotEmpty
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResultConverter
import com.r2.diablo.arch.componnent.gundamx.core.Framework

class MyFavoriteFragment : BaseDataFragment() {
    /**
     * viewModels() scopes the view model to this fragment, and the same instance goes to child
     * fragments through setViewModel, so their selection and this page's bottom bar stay in step.
     */
    private val viewModel: MyFavoriteViewModel by viewModels()

    /**
     * Assigned only in initTab once the view exists, so the favTabData observer calls setData
     * through a null check.
     */
    private var favTab: RecyclerTabLayout<FavTabBean>? = null
    override fun getCustomImmerseViewId(): Int {
        return R.id.action_bar
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(R.color.page_bg)
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getContentLayout() = R.layout.fragment_my_favorite

    private fun initTab() {
        favTab = findViewById(R.id.fav_tab) as RecyclerTabLayout<FavTabBean>?
        // Only the goods tab is listed
        val initialTabList = mutableListOf(FavTabBean(0, "商品", 0))
        // createFragment maps a tab's favType to a child: 0 gives goods and 1 gives shop, both
        // with the shared view model injected; any other value gives a goods fragment without it.
        requireView().findViewById<ViewPager2>(R.id.view_pager).adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return when (initialTabList[position].favType) {
                    0 -> Framework.getInstance().getEnvironment().loadFragment(GoodsFavListFragment::class.java.name).apply {
                        (this as? GoodsFavListFragment)?.setViewModel(viewModel)
                    }

                    1 -> Framework.getInstance().getEnvironment().loadFragment(ShopFavListFragment::class.java.name).apply {
                        (this as? ShopFavListFragment)?.setViewModel(viewModel)
                    }

                    else -> Framework.getInstance().getEnvironment().loadFragment(GoodsFavListFragment::class.java.name)
                }
            }

            override fun getItemCount(): Int {
                return initialTabList.size
            }
        }
        // Swiping is turned off so pages change only through the tab strip, where the listener
        // below resets the manage state.
        requireView().findViewById<ViewPager2>(R.id.view_pager).isUserInputEnabled = false
        // The tab strip is bound to the pager with the initial list and index 0; later favTabData
        // emissions replace its data through setData.
        favTab?.setup(R.layout.item_fav_tab, FavTabHolder::class.java, requireView().findViewById(R.id.view_pager), initialTabList, 0)

        favTab?.setOnTabSelectedListener(object : RecyclerTabLayout.OnTabSelectedListener {
            override fun onTabSelected(selected: Int, selectedViewHolder: ItemViewHolder<*>?, preSelectedViewHolder: ItemViewHolder<*>?) {
                // Moving to a different tab leaves manage mode: the label goes back to manage, the
                // bottom bar hides and select-all is unchecked; reselecting the current tab keeps
                // everything.
                if (viewModel.currSelectTab != selected) {
                    requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.text = "管理"
                    requireView().findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = View.GONE
                    requireView().findViewById<CheckBox>(R.id.select_all).isChecked = false
                }
                // Every index other than 1 is treated as tab 0.
                if (selected == 1) {
                    viewModel.changeTab(1)
                } else {
                    viewModel.changeTab(0)
                }
                (selectedViewHolder as? FavTabHolder)?.selectedChange()
                (preSelectedViewHolder as? FavTabHolder)?.selectedChange()
            }
        })
    }

    override fun getBizLogPageName(): String {
        return "collectionpage"
    }

    @SuppressLint("SetTextI18n")
    override fun onInitView(view: View) {
        initTab()
        requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.apply {
            visibility = View.VISIBLE
        }
        requireView().findViewById<CommonActionBarComponent>(R.id.action_bar)?.setTitle("收藏")
        requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.text = "管理"
        requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.setOnClickListener {
            // The label text itself stores the mode. When it reads manage, the click turns
            // selection on and shows done; any other text turns selection off and restores manage.
            if (requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.text == "管理") {
                viewModel.selectEnableChange(true)
                requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.text = "完成"
            } else {
                viewModel.selectEnableChange(false)
                requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.text = "管理"
            }
            statClick(generateCurrentSpm("managebutton"))
        }
        // Sets the delete label from the selected count. With 0 it shows the bare word. With 3
        // selected, batch select on, tab 0 current and a goods num of 10, it shows 10 because 3 <
        // 10. Otherwise it shows the selected count.
        viewModel.selectCountLiveData.observe(this) {
            it?.let {
                if (it == 0) {
                    requireView().findViewById<ButtonView>(R.id.delete_button).text = "删除"
                } else {
                    val tabData = viewModel.favTabData.value?.firstOrNull { it.favType == 0 }
                    requireView().findViewById<ButtonView>(R.id.delete_button).text = "删除 ${if (viewModel.batchSelectLive.value == true && viewModel.currSelectTab == 0 && tabData != null && it < tabData.num) {
                        tabData.num
                    } else {
                        it
                    }}"
                }

            }
        }

        // Turning selection off also unchecks select-all, so the next manage session starts with
        // nothing checked.
        viewModel.selectChangeEnable.observe(this) {
            requireView().findViewById<LinearLayoutCompat>(R.id.bottom_layout).visibility = if (!it) View.GONE else View.VISIBLE
            if (!it) {
                requireView().findViewById<CheckBox>(R.id.select_all).isChecked = false
            }
            requireView().findViewById<CheckBox>(R.id.select_all).text = "全部"
        }

        // When false, the manage label is hidden entirely, not just disabled.
        viewModel.isShowManage().observe(this) {
            requireView().findViewById<CommonActionBarComponent>(R.id.action_bar).endText?.visibility = if (!it) View.GONE else View.VISIBLE
        }

        // New tab counts are applied while keeping the highlighted tab on currSelectTab.
        viewModel.favTabData.observe(this) {
            favTab?.setData(it, viewModel.currSelectTab)
        }

        requireView().findViewById<CheckBox>(R.id.select_all).setOnClickListener {
            viewModel.batchSelect()
        }

        // The select-all checkbox follows batchSelectLive, so its checked state comes from the
        // view model after each batchSelect call.
        viewModel.batchSelectLive.observe(this) {
            requireView().findViewById<CheckBox>(R.id.select_all).isChecked = it
        }

        // A blocking loading dialog covers the page while removal is in progress.
        viewModel.loadingLiveData().observe(this) {
            if (it == true) {
                showLoadingDialog("删除中...")
            } else {
                hideLoading()
            }
        }

        // These callbacks are not registered anywhere; the removeLiveItemData observer below calls
        // them by hand. On success the view model reloads the tab counts, which flows back through
        // favTabData.
        val builder = ResultBuilder<Any?>().apply {
            success {
                ToastUtil.showToast("删除成功")
                viewModel.loadTabNum()
            }
            error { _, _ ->
                ToastUtil.showToast("删除失败")
            }
        }

        // Dispatch the removal state to the matching builder callback
        viewModel.removeLiveItemData.observe(this) {
            // A Success with a non-null inner result calls successAction. A Success whose data or
            // result is null calls emptyAction, so no success toast appears. Both error kinds call
            // errorAction with the code and message.
            val result = ResultConverter.convert(it)
            when (result) {
                is ResponseResult.Success -> {
                    (result.data as DiabloDataResult<Any>?)?.result?.let {
                        builder.successAction.invoke(it)
                    } ?: builder.emptyAction.invoke()
                }

                is ResponseResult.Loading -> builder.loadingAction.invoke()

                is ResponseResult.Error,
                is ResponseResult.ErrorThrowable,
                -> builder.errorAction.invoke(result.code, result.message)
            }
        }

        requireView().findViewById<ButtonView>(R.id.delete_button).setOnClickListener {
            // The noun in the confirmation text is goods for tab 0 and shop for any other tab.
            val tabData = if (viewModel.currSelectTab == 0) {
                "商品"
            } else {
                "店铺"
            }
            // Despite its name, this is the current tab's total count, taken from the tab whose
            // favType matches currSelectTab, or 0 when there is none.
            val selectCount = viewModel.favTabData.value?.firstOrNull {
                it.favType == viewModel.currSelectTab
            }?.num ?: 0
            val num = viewModel.selectCountLiveData.value ?: 0
            // In batch-select mode the tab total is shown when it exceeds the selected count
            DialogHelper.createDialog(
                context = requireContext(),
                content = "确认删除" + (if (viewModel.batchSelectLive.value == true && num < selectCount) {
                    // Example: with batch select on, 4 selected and a tab total of 12, the dialog
                    // asks to confirm deleting 12 goods.
                    selectCount
                } else {
                    num
                }) + "个" + tabData,
                positiveText = "确认",
                negativeText = "取消",
                listener = { dialog, which ->
                    dialog?.dismiss()
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Both buttons dismiss the dialog, but removal is requested only for the
                        // positive one.
                        viewModel.removeAllSelectFavItem()
                    }
                },
            ).show()
            // The click is logged on every press, before the user confirms, with the current
            // selected count.
            statClick(
                generateCurrentSpm("deletebutton"),
                viewModel.selectCountLiveData.value,
            )
        }
    }

    private fun statClick(
        spm: String? = null,
        num: Int? = null,
    ) {
        // Builds a click event named click, tags it with the given spm for this page, adds num
        // under the "num" key and commits it.
        BizLogBuilder.makeClick("click").withSpm(spm, this).putIfNotEmpty("num", num)
            .commit()
    }

    override fun isParent(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
