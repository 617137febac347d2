/*
 * Shows a full-screen dialog that lists the games from SelectedGameManager in a four-column grid.
 * Tapping the "more games" entry opens the game-picking page. Tapping an enabled game selects it
 * through SelectedGameManager. Every tap closes the dialog. onCreateDialog inflates the layout,
 * wraps it in FullScreenDialog, then calls initView to build the adapter and initData to fill it,
 * in that order.
 */
package com.gallafen.mall.onboard.fragment

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.AppLogger
import com.gallafen.common.ext.SpmUtils
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.OnBoardStrings
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.holder.SwitchGameItemHolder
import com.gallafen.mall.onboard.holder.SwitchGameItemListener
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import com.r2.diablo.arch.library.base.util.DisplayUtils
import app.keyboard.BaseDialog
import router.PageRouter

class SwitchGameDialogFragment : DialogFragment() {

    /**
     * Set in initView during onCreateDialog, so this is null before the dialog is created.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Stays null when the fragment has no context, and then initData silently shows nothing.
     */
    private var adapter: RecyclerViewAdapter<GameItem>? = null


    // 自定义一个全屏的dialog
    class FullScreenDialog(context: Context?) : BaseDialog(context, OnBoardStrings.onBoardSubtitle) {
        /**
         * Runs while the dialog is being constructed, so the window settings are in place before
         * onCreateDialog calls setContentView.
         */
        init {
            applyWindowLayout()
        }

        /**
         * 应用窗口布局设置
         */
        private fun applyWindowLayout() {
            window?.apply {
                // 重置装饰视图的填充
                decorView.setPadding(0, 0, 0, 0)

                // 获取并修改布局参数
                val params = attributes
                // layoutInDisplayCutoutMode only exists from API 28, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    params.layoutInDisplayCutoutMode = 1
                }
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                // Assigning the edited params back to attributes is what makes the window apply
                // the new size and cutout mode.
                attributes = params

                // 设置对齐方式和动画
                setGravity(Gravity.TOP)
                setWindowAnimations(OnBoardStrings.onBoardTitle)

                // 绘制系统栏背景
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

                // 设置系统UI可见性
                if (Build.VERSION.SDK_INT >= 23) {
                    // LAYOUT_STABLE and LAYOUT_FULLSCREEN let the content draw under the status
                    // bar. LIGHT_STATUS_BAR switches to dark status icons, and that flag only
                    // exists from API 23.
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                }
            }

            // 点击外边取消
            setCanceledOnTouchOutside(true)

        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(GameLayouts.switchGameDialog, null)
        val dialog = FullScreenDialog(context)
        dialog.setContentView(view)
        // initView must come first, because initData writes into the adapter that initView
        // creates.
        initView(view)
        initData()

        return dialog
    }

    /**
     * Wraps each SimpleGameItem in a GameItem. If getSelectedGames returns null, an empty list is
     * passed to setAll, so the grid shows no items.
     */
    private fun initData() {
        // 处理游戏列表数据
        val gameItems = ArrayList<GameItem>()
        SelectedGameManager.getSelectedGames()?.let { gameList ->
            // 将 SimpleGameItem 转换为 GameItem
            gameList.forEach { simpleItem ->
                gameItems.add(GameItem.fromSimpleGameItem(simpleItem))
            }
        }
        adapter?.setAll(gameItems)
    }

    private fun initView(dialog: View) {
        // 处理游戏列表
        this.recyclerView = dialog.findViewById<RecyclerView>(GameViewIds.gameRecyclerView)?.apply {
            // Four columns, so for example six games fill one full row plus two cells of a second
            // row.
            layoutManager = GridLayoutManager(this@SwitchGameDialogFragment.context, 4)
        }

        dialog.findViewById<LinearLayout>(GameViewIds.closeButton).setOnClickListener {
            // 关闭
            dismiss()
        }
        // setOnClickListener, even with null, marks the view clickable. The overlay therefore
        // consumes taps instead of letting them fall through.
        dialog.findViewById<LinearLayout>(GameViewIds.overlayLayout).apply {
            // 屏蔽点击事件
            setOnClickListener(null)
        }

        // The cast requires this view's parent to be a LinearLayout. Its height is set to the
        // status bar height.
        dialog.findViewById<View>(GameViewIds.bottomContainer).apply {
            val params = layoutParams as LinearLayout.LayoutParams
            params.height = DisplayUtils.getStatusBarHeight()
            setLayoutParams(params)
        }

        // 所有条目使用同一种类型
        val listener = ItemViewHolderFactory<GameItem> { _, _ -> 1 }
        listener.add(
            1,
            SwitchGameItemHolder.getLayout(),
            SwitchGameItemHolder::class.java,
            object : SwitchGameItemListener {
                // All three branches (more games, enabled game, game not yet open) fall through to
                // dismiss, so the dialog closes on every tap.
                override fun onItemClick(item: SimpleGameItem, isSelected: Boolean, position: Int) {
                    // 如果是更多游戏，就跳转到更多游戏页面
                    if (item.gameName == "更多游戏") {
                        val jumpTo = PageRouter.getSelectGamePage()
                        val bundle = Bundle()
                        bundle.putString("spm", SpmUtils.buildSpm("change_game", "more_game", "0"))
                        jumpTo.jumpTo(bundle)
                    } else {
                        // 切换游戏， 进行游戏的设置
                        if (item.enable == true) {
                            SelectedGameManager.selectGame(item)
                        } else {
                            // 尚未开放
                            AppLogger.e("该游戏正在建设中，敬请期待! ")
                        }
                    }
                    dismiss()
                }

                // Left empty, so the visibility reports that OnBoardSelectHolder sends through
                // this listener have no effect here.
                override fun onItemSelect(item: SimpleGameItem, isSelected: Boolean, position: Int) {
                }
            }
        )
        this.adapter = context?.let { RecyclerViewAdapter(it, listener) }
        // Stable ids let RecyclerView keep item views across setAll calls, provided the adapter
        // supplies consistent ids.
        this.adapter?.setHasStableIds(true)
        this.recyclerView?.adapter = adapter
    }
}
