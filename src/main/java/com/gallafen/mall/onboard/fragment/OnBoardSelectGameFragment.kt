/*
 * Shows a vertical list of hot games and closes itself once the user picks one or no games come
 * back. onInitView builds the list and the observer first, then shows loading and asks the view
 * model for games. A tap hands the game to the view model and pops the page. Every close goes
 * through popFragment, which sets a result bundle, notifies result listeners and stores an
 * on-board preference flag.
 */
package com.gallafen.mall.onboard.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import res.PopExitAnims
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.onboard.GameLayouts
import com.gallafen.mall.onboard.GameSelectTracker
import com.gallafen.mall.onboard.GameViewIds
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.holder.OnBoardSelectHolder
import com.gallafen.mall.onboard.holder.SwitchGameItemListener
import com.gallafen.mall.onboard.viewmodel.OnBoardViewModel
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import environment.AppContext

class OnBoardSelectGameFragment: BaseDataFragment() {

    /**
     * The viewModels() delegate scopes this view model to this fragment.
     */
    private val viewModel: OnBoardViewModel by viewModels()

    /**
     * Stays null if no activity was attached when the list was built; the observer's safe call
     * then drops the data.
     */
    private var gameAdapter: RecyclerViewAdapter<SimpleGameItem>? = null

    private fun initRecyclerList() {
        val factory = ItemViewHolderFactory<SimpleGameItem>()
        // Only view type 0 is registered, so every row uses this holder.
        factory.add(0, OnBoardSelectHolder.getLayout(),
            OnBoardSelectHolder::class.java, object : SwitchGameItemListener {
                override fun onItemClick(
                    gameItem: SimpleGameItem,
                    currentSelected: Boolean,
                    pos: Int
                ) {
                    // A click selects the game and leaves the page; onItemSelect below only
                    // tracks.
                    selectGame(gameItem)
                    GameSelectTracker.trackItemClick(gameItem, pos, false, this@OnBoardSelectGameFragment)
                }

                override fun onItemSelect(
                    gameItem: SimpleGameItem,
                    currentSelected: Boolean,
                    pos: Int
                ) {
                    GameSelectTracker.trackItemSelect(gameItem, pos, false, this@OnBoardSelectGameFragment)
                }

            })

        // Without an activity, neither the adapter nor the layout manager is set.
        activity?.let {
            gameAdapter = RecyclerViewAdapter(it, factory)
            val layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(GameViewIds.recyclerView).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(GameViewIds.recyclerView).adapter = gameAdapter
        }
    }

    private fun selectGame(gameItem: SimpleGameItem) {
        viewModel.addToLocalSelect(gameItem)
        popFragment(true)
    }

    override fun enableAnim(enable: Boolean) {
        // The enable argument is ignored; only the pop-exit animation is kept.
        mEnterAnimRes = 0
        mExitAnimRes = 0
        mPopEnterAnimRes = 0
        mPopExitAnimRes = PopExitAnims.popExitAnim
    }

    override fun getContentLayout(): Int {
        return GameLayouts.selectGame
    }

    override fun onInitView(view: View) {
        initRecyclerList()
        initObserver()
        // The observer is already attached, so the result of loadHotGame finds an adapter to fill.
        showLoading()
        viewModel.loadHotGame()
    }

    override fun popFragment(popCurrentOnly: Boolean) {
        // The result is set before popping and before listeners run, so they receive
        // "onBoardPerformed".
        val resultBundle = Bundle()
        resultBundle.putBoolean("onBoardPerformed", true)
        setResultBundle(resultBundle)
        super.popFragment(popCurrentOnly)
        performResultListenerImmediate()
        AppContext.getInstance().getPreferences().put("app_on_board_checked", true)
    }

    private fun initObserver() {
        viewModel.hotGamesData.observe(viewLifecycleOwner) {
            // No hot games to choose from: leave the on-board flow
            if (it.isNullOrEmpty()) {
                // The answer may come while the page is still being pushed: leave after that.
                requireView().post { popFragment(true) }
            } else {
                gameAdapter?.setAll(it)
            }
            // Loading ends for empty and non-empty results alike.
            loadComplete()
            showContent()
        }
    }

    override fun getBizLogPageName() = "select_game"
}
