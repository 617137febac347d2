/*
 * Keeps the in-memory list of games chosen during onboarding and reports every change to the
 * server. The list is loaded once, when the object is first used. Loading reads cached JSON from
 * app storage, falls back to a bundled default text that is then written into storage, and moves
 * the last selected game to the front. updateGames replaces the whole list, while selectGame
 * records one game's id and adds or promotes that game. Both reach saveAndUpload, which broadcasts
 * a game-switch notification and posts the id list in the background.
 */
package com.gallafen.mall.onboard

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.library.base.util.FileUtil
import com.r2.diablo.arch.library.base.util.JsonUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import environment.AppContext
import logging.AppLogger
import params.ApiParamsBuilder

object SelectedGameManager {
    /**
     * Null until a load or update fills it; getSelectedGames hands out this same instance, so
     * callers see later changes and can mutate it.
     */
    private var selectedGames: MutableList<SimpleGameItem>? = null
    private val api = MtopClient.instance.create(OnBoardApi::class.java)

    /**
     * Runs once on first access of the object, so the list is loaded before any other member is
     * used.
     */
    init {
        loadSavedGames()
    }

    fun getSelectedGames(): MutableList<SimpleGameItem>? = selectedGames

    /**
     * Both sources are read as a JSON object whose gameCardCompDTO field is an array of
     * SimpleGameItem; a parse exception leaves selectedGames as it was and is only logged.
     */
    fun loadSavedGames() {
        //反序列化缓存数据
        try {
            val json = AppContext.getInstance().storage.get("onboard_saved_game", "")
            AppLogger.info("On_Board loadFromCache json: $json")
            val ret = JSON.parseObject(json)
            selectedGames =
                JsonUtil.parseArray(ret.getString("gameCardCompDTO"), SimpleGameItem::class.java)
            AppLogger.info("On_Board loadFromCache: $selectedGames")
        } catch (e: Exception) {
            AppLogger.error(e)
            AppLogger.info("On_Board loadFromCache Error: ${e.message}")
        }
        // An empty cached array also triggers the fallback, not only a missing or unreadable one.
        if (selectedGames.isNullOrEmpty()) {
            AppLogger.info("On_Board MainViewModel loadCacheData() cache is null, try to use default")
            try {
                val json =
                    FileUtil.readText(AppContext.getInstance().context, OnBoardDialogStyle)
                // The default text is stored before it is parsed, so later loads read it from
                // storage even if parsing it here fails.
                AppContext.getInstance().storage.put("onboard_saved_game", json)
                val ret = JSON.parseObject(json)
                selectedGames =
                    JsonUtil.parseArray(ret?.getString("gameCardCompDTO"), SimpleGameItem::class.java)
                selectedGames?.let {
                    AppLogger.info("On_Board loadFromDefault: $selectedGames")
                }
            } catch (e: Exception) {
                AppLogger.info("On_Board loadFromDefault Error: ${e.message}")
            }
        }
        val selectGameId = AppContext.getInstance().storage.get("onboard_saved_game_index", "")
        AppLogger.info("On_Board selectGameId = $selectGameId")
        // Applies to whichever source succeeded; with a null list the call does nothing.
        promoteGame(selectedGames, selectGameId)
        AppLogger.info("On_Board selectGameId = $selectedGames")
        if(selectedGames == null) AppLogger.info("On_Board Finally fail")
    }

    /**
     * Moves the game with the given id to index 0, then drops one item from the end if the list
     * has more than 10. Example: 11 games with the match at index 5 become 11 with it first, then
     * 10 after the tail is removed.
     */
    private fun promoteGame(
        gameList: MutableList<SimpleGameItem>?,
        selectGameId: String?
    ) {
        if (selectGameId != null && gameList != null) {
            var simpleGameItem: SimpleGameItem? = null
            for (game in gameList) {
                if (game.gameId == selectGameId) {
                    simpleGameItem = game
                    // Breaking right after the removal keeps the for loop from continuing over a
                    // list it has just changed.
                    gameList.remove(game)
                    break
                }
            }
            if (simpleGameItem != null) {
                gameList.add(0, simpleGameItem)
            }
            if (gameList.size > 10) {
                gameList.removeLast()
            }
        }
    }

    fun updateGames(games: List<SimpleGameItem>?): Boolean {
        // List == compares elements in order, so an equal list skips the upload and returns false.
        if (selectedGames != null && selectedGames == games) {
            return false
        }
        // Copies the items into a new list, so later adds or removes on the caller's list don't
        // reach the stored one.
        this.selectedGames = ArrayList()
        games?.let { selectedGames?.addAll(it) }
        saveAndUpload()
        return true
    }

    fun selectGame(game: SimpleGameItem?): Boolean {
        // The id is stored before the other checks, so it is kept even when the method returns
        // false below.
        if (game == null || TextUtils.isEmpty(game.gameId)) return false
        AppContext.getInstance().storage.put("onboard_saved_game_index", game.gameId)
        if (selectedGames == null) {
            val list = mutableListOf<SimpleGameItem>()
            list.add(game)
            updateGames(list)
        } else {
            val games = selectedGames
            // When the game is already at the front, nothing is reordered or uploaded.
            if (games?.isNotEmpty() == true && games.first().gameId == game.gameId) {
                return false
            }
            // A new game is appended first so promoteGame can find it and move it to index 0.
            if (games != null && !containsGame(game.gameId)) games.add(game)
            promoteGame(games, game.gameId)
            saveAndUpload()
        }
        return true
    }

    /**
     * Games with a null id are skipped, so the result can be shorter than the list; the method
     * returns null only when no list exists.
     */
    fun getGameIds(): List<String>? {
        val s = selectedGames ?: return null
        val ids = mutableListOf<String>()
        s.forEach { g ->
            g.gameId?.let {
                ids.add(it)
            }
        }
        return ids
    }

    fun containsGame(id: String?): Boolean {
        selectedGames?.let {
            for (game in it) {
                if (id == game.gameId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The upload is launched on the IO dispatcher and not awaited, so this returns before the
     * request finishes and its response is discarded.
     */
    private fun saveAndUpload() {
        GundamEnvironmentHolder.getEnvironment().notifier.sendNotification("action_switch_game")
        val param = ApiParamsBuilder.createBuilder()
            .put("gameIds", JsonUtil.toJsonString(getGameIds())).build()
        GlobalScope.launch(Dispatchers.IO) {
            api.chooseGames(param)
        }
    }

}
