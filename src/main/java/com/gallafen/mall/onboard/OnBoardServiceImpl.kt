/*
 * Decides at startup whether the user is routed to a game-selection page or goes straight to the
 * home layout, using flags kept in AppContext storage. checkOnBoard reads "app_on_board_checked"
 * and "need_select_game_on_board". A pull-up URL carrying main_gameId, or a first install, sets
 * those flags before the route is chosen. The callback is either called directly with null or
 * handed to the selection page as its result listener. loadHomeLayout fetches the home layout in
 * the background, stores it as JSON, reloads SelectedGameManager and broadcasts
 * "action_switch_game". The remaining getters delegate to SelectedGameManager, and every method
 * first offers the call to surgeonFlag's dispatch.
 */
package com.gallafen.mall.onboard

import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import environment.AppContext
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.UsageStatManager
import com.gallafen.mall.onboard.api.IOnBoardService
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.fragment.SwitchGameDialogFragment
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.componnent.axis.annotation.ServiceRegister
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import router.PageRouter

@ServiceRegister(serviceInterface = IOnBoardService::class)
class OnBoardServiceImpl : IOnBoardService {

    override fun checkOnBoard(pullUpUrl: String?, callback: IResultListener) {
        if (InstrumentAPI.support(surgeonFlag, "358042699")) {
            surgeonFlag!!.`surgeon$dispatch`("358042699", arrayOf(this, pullUpUrl, callback))
            return
        }
        AppLogger.info("On_Board checkOnBoard new index")
        // Once onboarding is marked checked, the home layout fetch starts asynchronously and the
        // callback fires right away. The callback can therefore run before the saved games are
        // refreshed.
        if (AppContext.getInstance().storage.get("app_on_board_checked", false)) {
            AppLogger.info("On_Board checkOnBoard already checked, return.")
            loadHomeLayout()
            callback.onResult(null)
            return
        }
        AppLogger.info("On_Board checkOnBoard start on board, pullUpUrl=$pullUpUrl")
        var usePullUpGame = false
        // A URL that fails to parse is treated the same as having no pull-up game.
        try {
            if (pullUpUrl != null) {
                val pullUpGameId = Uri.parse(pullUpUrl).getQueryParameter("main_gameId")
                AppLogger.debug("On_Board checkOnBoard checkOnBoard pullUpGameId: $pullUpGameId")
                usePullUpGame = !TextUtils.isEmpty(pullUpGameId)
            }
        } catch (e: Exception) {
            //pass
        }
        // A pull-up game switches off selection and marks onboarding checked, so later launches
        // take the early return at the top.
        if (usePullUpGame) {
            AppContext.getInstance().storage.put("need_select_game_on_board", false)
            AppContext.getInstance().storage.put("app_on_board_checked", true)
        } else if (UsageStatManager.getInstance().isFirstInstall) {
            // sp 缓存value  新版本首次或起来才走选游戏页面
            AppContext.getInstance().storage.put("need_select_game_on_board", true)
        }
        // The flag is persisted, so a true value saved on an earlier launch still routes here even
        // when this launch is neither a first install nor a pull-up.
        if (AppContext.getInstance().storage.get("need_select_game_on_board", false)) {
            // 选游戏页面
            PageRouter.onBoardSelectGamePage.toAction().setResultListener(callback).jumpTo()
        } else {
            loadHomeLayout()
            callback.onResult(null)
        }
    }

    override fun showSwitchGameDialog(activity: FragmentActivity) {
        if (InstrumentAPI.support(surgeonFlag, "1781506608")) {
            surgeonFlag!!.`surgeon$dispatch`("1781506608", arrayOf(this, activity))
            return
        }
        // A new fragment is created on each call, and its tag is still null here, so it is added
        // without a tag.
        val fragment = SwitchGameDialogFragment()
        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.add(fragment, fragment.tag)
        // commitAllowingStateLoss does not throw after the activity has saved its state, but the
        // dialog may then be missing after the activity's state is restored.
        transaction.commitAllowingStateLoss()
    }

    private fun loadHomeLayout() {
        if (InstrumentAPI.support(surgeonFlag, "-1376051741")) {
            surgeonFlag!!.`surgeon$dispatch`("-1376051741", arrayOf(this))
            return
        }
        // GlobalScope keeps the request running regardless of any screen's lifecycle. A
        // non-success result leaves the stored games unchanged and sends no notification.
        GlobalScope.launch(Dispatchers.IO) {
            val apiService = MtopClient.create(OnBoardApi::class.java)
            val result = ResponseConverter.convert(apiService.getHomeLayout())
            if (result.isSuccess) {
                val sss: String? = result.data?.result?.toJSONString()
                AppLogger.info("On_Board :loadHomeLayout sss bizIdConvertConversation = $sss")
                // If the response has no data, the stored value is null.
                AppContext.getInstance().storage.put("onboard_saved_game", result.data?.result?.toJSONString())
                // The put comes before this reload and the notification, so anything that reads
                // "onboard_saved_game" in response sees the new value.
                SelectedGameManager.loadSavedGames()
                GundamEnvironmentHolder
                    .getInstance()
                    .getBus()
                    .sendNotification("action_switch_game")
            }
        }
    }

    override fun addToSelectedGame(gameItem: SimpleGameItem?) {
        if (InstrumentAPI.support(surgeonFlag, "1855694306")) {
            surgeonFlag!!.`surgeon$dispatch`("1855694306", arrayOf(this, gameItem))
            return
        }
        SelectedGameManager.selectGame(gameItem)
    }

    override fun getCurrentSelectedGame(): SimpleGameItem? {
        if (InstrumentAPI.support(surgeonFlag, "-1447485373")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "-1447485373",
                arrayOf(this)
            ) as SimpleGameItem?
        } else {
            // The current game is the first selected one. A null or empty list gives null.
            val list: List<SimpleGameItem>? = SelectedGameManager.getSelectedGames()
            if (list != null) {
                return list.firstOrNull()
            } else {
                return null
            }
        }
    }

    override fun getUserSelectedGameIds(): List<String> {
        if (!InstrumentAPI.support(surgeonFlag, "1020758943")) {
            // A null id list from the manager becomes an empty list, so callers never receive
            // null.
            return SelectedGameManager.getGameIds() ?: emptyList()
        } else {
            // With dispatch, the result must be a MutableList or the cast fails.
            return (surgeonFlag!!.`surgeon$dispatch`("1020758943", arrayOf(this))) as MutableList<String>
        }
    }

    override fun getUserSelectedGames(): List<SimpleGameItem> {
        if (!InstrumentAPI.support(surgeonFlag, "1113521658")) {
            return SelectedGameManager.getSelectedGames() ?: emptyList()
        } else {
            return (surgeonFlag!!.`surgeon$dispatch`("1113521658", arrayOf(this))) as List<SimpleGameItem>
        }
    }

    companion object {
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
