/*
 * Backs a screen where the user picks up to five favourite games from a remote catalogue of hot
 * games and games grouped by first letter. Local picks are loaded from and saved to
 * SelectedGameManager, held in currentLocalGames with the newest first, and published through
 * localGamesData with a trailing add placeholder. loadRemoteGames fetches both remote lists in a
 * coroutine, rebuilds the letter lookup maps on the main thread and publishes the merged entries
 * plus a load status code. Adding or removing a pick updates the local list and pushes the changed
 * catalogue item through updateGameItem so its selected mark can be redrawn. Every member first
 * checks InstrumentAPI.support with its own key and, when that reports true, routes the call
 * through surgeonFlag instead of running its body.
 */
package com.gallafen.mall.onboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.mall.onboard.model.GameItem
import com.r2.diablo.arch.component.hradapter.model.TypeEntry
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult

import logging.AppLogger
import threading.MainThreadPoster

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SelectGameViewModel : ViewModel() {
    companion object {
        /**
         * Held in the companion, so one value is shared by every instance; each getter, setter and
         * method below checks it before doing its own work.
         */
        private var surgeonFlag: ISurgeon? = null
    }

    /**
     * A single placeholder instance, flagged isAdd, that is appended to the published local list
     * whenever fewer than five games are picked; setEdit skips it.
     */
    private val addItem: GameItem

    /**
     * Null until loadLocalGames runs or addLocalGame first creates it. Index 0 holds the most
     * recently added game, so the last element is the oldest.
     */
    private var currentLocalGames: MutableList<GameItem>? = null
    /**
     * Only setEdit changes this; addLocalGame copies it onto each newly added item.
     */
    var isEdit = false
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1209485182")) {
                return (surgeonFlag!!.`surgeon$dispatch`(
                    "-1209485182",
                    arrayOf<Any>(this)
                ) as Boolean?)!!
            }
            return field
        }
        private set
    var isGameClicked = false
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-495315759")) {
                return (surgeonFlag!!.`surgeon$dispatch`(
                    "-495315759",
                    arrayOf<Any>(this)
                ) as Boolean?)!!
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "1535833941")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "1535833941",
                    arrayOf<Any>(this, value)
                )
                return
            }
            field = value
        }
    /**
     * Count of hot-game entries at the front of gameEntryData. loadRemoteGames resets it to 0, and
     * the coroutine sets it once the hot request finishes, before the letter request starts.
     */
    var hotGameSize = 0
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1969164101")) {
                return (surgeonFlag!!.`surgeon$dispatch`(
                    "-1969164101",
                    arrayOf<Any>(this)
                ) as Int?)!!
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "5518511")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "5518511",
                    arrayOf<Any>(this, value)
                )
                return
            }
            field = value
        }
    var statClient: StatClient? = null
        get() {
            if (InstrumentAPI.support(surgeonFlag, "2012688323")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "2012688323",
                    arrayOf<Any>(this)
                ) as StatClient?
            }
            return field
        }
        set(value) {
            if (InstrumentAPI.support(surgeonFlag, "-487358087")) {
                surgeonFlag!!.`surgeon$dispatch`(
                    "-487358087",
                    arrayOf<Any?>(this, value)
                )
                return
            }
            field = value
        }

    /**
     * Runs before the LiveData and map fields declared further down are initialized, so it must
     * touch nothing but addItem.
     */
    init {
        addItem = GameItem()
        addItem.isAdd = true
        addItem.gameName = "添加"
    }

    /**
     * Appends one letter group: a header item with type 1 whose name is the letter, then the
     * group's games with their selected flags synced to the local picks.
     */
    private fun addCharList(
        list: MutableList<GameItem>,
        firstChar: String,
        games: List<GameItem>
    ) {
        if (InstrumentAPI.support(surgeonFlag, "-1271321233")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1271321233",
                arrayOf<Any>(this, list, firstChar, games)
            )
            return
        }
        val gameItem = GameItem()
        gameItem.type = 1
        gameItem.gameName = firstChar
        list.add(gameItem)
        updateGamesSelected(games)
        list.addAll(games)
    }

    /**
     * Publishing the changed item on the main thread lets an observer refresh just that catalogue
     * row instead of the whole list.
     */
    private fun changeRemoteListStatus(item: GameItem, add: Boolean) {
        if (InstrumentAPI.support(surgeonFlag, "-1424999122")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1424999122",
                arrayOf<Any>(this, item, add)
            )
            return
        }
        item.selected = add
        _updateGameItem.value = item
    }

    /**
     * A null list gives an empty result, not null.
     */
    private fun getEntryList(gameList: List<GameItem>?): List<TypeEntry<*>> {
        if (InstrumentAPI.support(surgeonFlag, "1752510558")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "1752510558",
                arrayOf<Any?>(this, gameList)
            ) as MutableList<TypeEntry<*>>
        }

        val games: MutableList<TypeEntry<*>> = ArrayList<TypeEntry<*>>()
        gameList?.forEach { item ->
            games.add(item.toTypeEntry())
        }
        return games
    }

    private fun updateGamesSelected(games: List<GameItem>) {
        if (InstrumentAPI.support(surgeonFlag, "-1388894570")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "-1388894570",
                arrayOf<Any>(this, games)
            )
            return
        }
        // selected becomes null, not false, when no local list exists yet, and a match relies on
        // GameItem equality.
        games.forEach { item ->
            item.selected = currentLocalGames?.contains(item)
        }
    }

    private fun updateLocalList(localGames: List<GameItem>?) {
        if (InstrumentAPI.support(surgeonFlag, "348515657")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "348515657",
                arrayOf<Any?>(this, localGames)
            )
            return
        }
        val games: MutableList<GameItem> = ArrayList()
        // The count covers only real picks, never the add placeholder.
        _selectGameCount.value = if (localGames?.size != null) localGames.size else 0
        if (localGames == null || localGames.isEmpty()) {
            games.add(addItem)
        } else {
            games.addAll(localGames)
            // Five picks is the cap, so the placeholder is offered only while there is room: four
            // picks publish five rows, five picks publish five rows without it.
            if (games.size < 5) {
                games.add(addItem)
            }
        }
        _localGamesData.setValue(games)
    }

    /**
     * When the item is already picked it is removed first and reinserted at the front. Otherwise,
     * if five are already picked, the oldest (the last element) is evicted and unmarked in the
     * catalogue. In both cases the item ends at index 0, is marked selected, and back runs last.
     */
    fun addLocalGame(currentSelected: Boolean, item: GameItem, back: () -> Unit) {
        if (InstrumentAPI.support(surgeonFlag, "138773467")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "138773467",
                arrayOf<Any>(this, currentSelected, item, back)
            )
            return
        }
        if (currentLocalGames == null) {
            currentLocalGames = ArrayList()
        }
        // games and currentLocalGames are the same list, so removeLocalGame's removal is visible
        // here.
        val games = currentLocalGames
        if (games != null) {
            if (currentSelected) {
                removeLocalGame(item)
            } else {
                if (games.size >= 5) {
                    val removedItem = games.last()
                    removeLocalGame(removedItem)
                    changeRemoteListStatus(removedItem, false)
                }
            }
            item.isEditStatus = isEdit
            games.add(0, item)
            updateLocalList(currentLocalGames)
            changeRemoteListStatus(item, true)
            back.invoke()
        }
    }

    fun getLetterPos(letter: String): Int {
        if (InstrumentAPI.support(surgeonFlag, "-416398281")) {
            return (surgeonFlag!!.`surgeon$dispatch`(
                "-416398281",
                arrayOf<Any?>(this, letter)
            ) as Int?)!!
        }

        // Returns the index of the letter's header in the flattened letter list, or -1 for an
        // unknown letter; the map is filled by loadNetGames.
        return alphaIndexMap[letter] ?: -1
    }

    fun getGameRealPos(gameItem: GameItem, pos: Int): Int {
        if (InstrumentAPI.support(surgeonFlag, "676059112")) {
            return surgeonFlag!!.`surgeon$dispatch`(
                "676059112",
                arrayOf<Any>(this, gameItem, pos)
            ) as Int
        }

        // Subtracts the count of letters ordered before the game's letter. With letters A (two
        // games) and B (one) the list is [A, a1, a2, B, b1]; b1 at pos 4 with B at order index 1
        // gives 3. A letter missing from the order list makes indexOf return -1, giving pos + 1.
        return pos - letterOrderList.indexOf(gameItem.firstChar)
    }

    fun getLetterGameCount(letter: String): Int {
        if (InstrumentAPI.support(surgeonFlag, "-895713490")) {
            return (surgeonFlag!!.`surgeon$dispatch`(
                "-895713490",
                arrayOf<Any?>(this, letter)
            ) as Int?)!!
        }

        return alphaCountMap[letter] ?: 0
    }

    /**
     * Gives the offset from the game's letter header: with the header of B at 3, b1 at pos 4
     * yields 1. A null firstChar returns -1 immediately, while an unknown letter makes
     * getLetterPos return -1 and the result pos + 1.
     */
    fun getPosInModule(gameItem: GameItem, pos: Int): Int {
        if (InstrumentAPI.support(surgeonFlag, "-527842777")) {
            return (surgeonFlag!!.`surgeon$dispatch`(
                "-527842777",
                arrayOf<Any>(this, gameItem, pos)
            ) as Int?)!!
        }

        val postion = gameItem.firstChar?.let {
            getLetterPos(it)
        } ?: run {
            return -1
        }
        return pos - postion
    }

    fun loadLocalGames() {
        if (InstrumentAPI.support(surgeonFlag, "-1495209674")) {
            surgeonFlag!!.`surgeon$dispatch`("-1495209674", arrayOf(this))
            return
        }
        // A null result from SelectedGameManager leaves currentLocalGames null, and the published
        // list is then just the placeholder.
        currentLocalGames = SelectedGameManager.getSelectedGames()
            ?.map { GameItem.fromSimpleGameItem(it) }?.toMutableList()
        currentLocalGames?.let {
            for (item in it) {
                item.hasExposure = false
            }
        }
        updateLocalList(currentLocalGames)
    }

    /**
     * @param recommendGameSize 推荐的热门游戏数量
     */
    fun loadRemoteGames(recommendGameSize: Int = 12) {
        if (InstrumentAPI.support(surgeonFlag, "1699289248")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1699289248",
                arrayOf<Any>(this, Integer.valueOf(recommendGameSize))
            )
            return
        }
        // Status 2 is set before the request starts. The coroutine later sets 0, 1 or 3.
        _loadGameListStatus.value = 2
        loadNetGames(recommendGameSize)
        // launch returns when the coroutine first suspends, so this clear and the reset below
        // happen before its results are published.
        _gameEntryData.value = ArrayList()
        hotGameSize = 0
    }

    fun removeLocalGame(item: GameItem) {
        if (InstrumentAPI.support(surgeonFlag, "1147362099")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "1147362099",
                arrayOf<Any?>(this, item)
            )
            return
        }
        if (currentLocalGames != null) {
            currentLocalGames!!.remove(item)
        }
        updateLocalList(currentLocalGames)
        changeRemoteListStatus(item, false)
    }

    fun saveLocalGames(): Boolean {
        if (InstrumentAPI.support(surgeonFlag, "-966174205")) {
            return (surgeonFlag!!.`surgeon$dispatch`(
                "-966174205",
                arrayOf<Any>(this)
            ) as Boolean?)!!
        }

        // Passes null through when nothing was ever loaded or added, and returns whatever
        // SelectedGameManager reports.
        return SelectedGameManager.updateGames(currentLocalGames?.map { item -> item.toSimpleGameItem() })
    }

    fun setEdit() {
        if (InstrumentAPI.support(surgeonFlag, "1438909996")) {
            surgeonFlag!!.`surgeon$dispatch`("1438909996", arrayOf(this))
            return
        }
        isEdit = !isEdit
        val games = currentLocalGames
        if (games != null) {
            for (item in games) {
                // The placeholder keeps its own edit state, and the list is republished so
                // observers redraw every row.
                if (!item.isAdd) {
                    item.isEditStatus = isEdit
                }
            }
        }
        updateLocalList(currentLocalGames)
    }

    /**
     * 依次加载热门游戏与按首字母分组的游戏，两者都有数据时合并后更新列表
     */
    private fun loadNetGames(recommendGameSize: Int = 12) {
        if (InstrumentAPI.support(surgeonFlag, "165379291")) {
            surgeonFlag!!.`surgeon$dispatch`(
                "165379291",
                arrayOf<Any>(this, Integer.valueOf(recommendGameSize))
            )
            return
        }

        // The two requests run one after the other on Dispatchers.Default. isErrorState is written
        // inside those blocks and read only after both have resumed, so the reads follow the
        // writes.
        viewModelScope.launch {
            var isErrorState = false
            val hotList = withContext(Dispatchers.Default) {
                val hotGameEntries: MutableList<TypeEntry<*>> = ArrayList()
                val hotRes =
                    ResponseConverter.convert(GameRepository.getHotGames(recommendGameSize))
                if (hotRes is ResponseResult.Success) {
                    hotRes.data?.let {
                        it.result?.let { hotGameData ->
                            hotGameData.games?.forEach { item ->
                                hotGameEntries.add(item.toGameItem().toTypeEntry())
                            }
                        }
                    }
                } else {
                    isErrorState = true
                }
                hotGameEntries
            }
            // Assigned back on the coroutine's own context once the hot request has returned.
            hotGameSize = hotList.size

            val letterGameList = withContext(Dispatchers.Default) {
                val letterGames: MutableList<TypeEntry<*>> = ArrayList()
                val letterRes =
                    ResponseConverter.convert(GameRepository.getTopGames())
                if (letterRes is ResponseResult.Success) {
                    AppLogger.log("On_Board, onBoardResult:" + letterRes.data)
                    letterRes.data?.result?.let { letterResult ->
                        withContext(Dispatchers.Main) {
                            val list: MutableList<GameItem> = mutableListOf()
                            letterOrderList.clear()
                            alphaCountMap.clear()
                            alphaIndexMap.clear()
                            val finalLetterList = ArrayList<String>().apply {
                                addAll(letterResult.map {
                                    letterOrderList.add(it.firstChar)
                                    alphaCountMap[it.firstChar] = it.games.size
                                    // Recorded before addCharList appends, so the value is the
                                    // header's index. For A with two games then B: A maps to 0, B
                                    // to 3, and the counts are 2 and 1.
                                    alphaIndexMap[it.firstChar] = list.size
                                    it.games.forEach { item ->
                                        item.apply {
                                            // Each game is stamped with its group's letter so
                                            // getPosInModule and getGameRealPos can find the group
                                            // later.
                                            firstChar = it.firstChar
                                        }
                                    }
                                    addCharList(list, it.firstChar, it.games)
                                    it.firstChar
                                })
                            }
                            letterGames.addAll(getEntryList(list))
                            // The letter strings are published separately from the game entries
                            // and do not wait for the merge below.
                            MainThreadPoster.post {
                                _letterList.setValue(finalLetterList)
                            }
                        }
                    }
                } else {
                    isErrorState = true
                }
                letterGames
            }

            val gameInfoList: MutableList<TypeEntry<*>> = ArrayList()
            // The merged list is published only when both parts are non-empty. Otherwise status 1
            // means a request failed and 3 means both requests succeeded but a part came back
            // empty; gameEntryData then keeps the empty list set by loadRemoteGames.
            if (hotList.isEmpty() || letterGameList.isEmpty()) {
                if (isErrorState) {
                    _loadGameListStatus.value = 1
                } else {
                    _loadGameListStatus.value = 3
                }
            } else {
                // Hot entries come first, so letter positions in gameEntryData are offset by
                // hotGameSize.
                gameInfoList.addAll(hotList)
                gameInfoList.addAll(letterGameList)
                _loadGameListStatus.value = 0
                _gameEntryData.value = gameInfoList
            }
        }
    }

    /**
     * Walks the headers in insertion order, counting those that start at or before pos, and stops
     * at the first one after pos. With {A: 0, B: 3}, pos 2 gives 0, pos 4 counts 2 then drops to
     * 1, and pos -1 gives -1. An empty map also gives -1.
     */
    fun findCurrentLetter(pos: Int): Int {
        if (InstrumentAPI.support(surgeonFlag, "918791492")) {
            return (surgeonFlag!!.`surgeon$dispatch`(
                "918791492",
                arrayOf<Any>(this, Integer.valueOf(pos))
            ) as Int?)!!
        }

        var result = 0
        for (entry in alphaIndexMap.entries) {
            if (pos < entry.value) {
                result = result - 1
                break
            } else {
                result++
            }
        }
        // Handles a pos past the last header start, where the loop ends without subtracting, so
        // the count is brought back to the index of the last letter.
        if (result >= alphaIndexMap.size) {
            result -= 1
        }
        return result
    }

    val updateGameItem: LiveData<GameItem?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1115840388")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "1115840388",
                    arrayOf<Any>(this)
                ) as LiveData<GameItem?>
            }

            return updateGameItemLive
        }
    val loadStatus: LiveData<Int?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "2088172122")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "2088172122",
                    arrayOf<Any>(this)
                ) as LiveData<Int?>
            }

            return loadStatusLive
        }
    val selectGameCount: LiveData<Int?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "971447959")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "971447959",
                    arrayOf<Any>(this)
                ) as LiveData<Int?>
            }

            return selectGameCountLive
        }
    val localGamesData: LiveData<List<GameItem>?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "-1172126606")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "-1172126606",
                    arrayOf<Any>(this)
                ) as LiveData<List<GameItem>?>
            }

            return localGamesLive
        }
    val gameEntryData: LiveData<List<TypeEntry<*>?>?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "1755257198")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "1755257198",
                    arrayOf<Any>(this)
                ) as LiveData<List<TypeEntry<*>?>?>
            }

            return gameEntryLive
        }

    private val _letterList: MutableLiveData<List<String?>?> = MutableLiveData()
    private val letterListLive: LiveData<List<String?>?> = _letterList
    val letterList: LiveData<List<String?>?>
        get() {
            if (InstrumentAPI.support(surgeonFlag, "187810670")) {
                return surgeonFlag!!.`surgeon$dispatch`(
                    "187810670",
                    arrayOf<Any>(this)
                ) as LiveData<List<String?>?>
            }

            return letterListLive
        }

    private val _gameEntryData: MutableLiveData<List<TypeEntry<*>?>?> =
        MutableLiveData()
    private val gameEntryLive: LiveData<List<TypeEntry<*>?>?> = _gameEntryData

    private val _localGamesData: MutableLiveData<List<GameItem>?> =
        MutableLiveData()
    private val localGamesLive: LiveData<List<GameItem>?> = _localGamesData

    /**
     * Letters in the server's order; getGameRealPos uses its indexes.
     */
    private val letterOrderList: MutableList<String> = ArrayList()

    /**
     * LinkedHashMap keeps letters in insertion order, which findCurrentLetter's walk over the
     * entries depends on.
     */
    private val alphaIndexMap: MutableMap<String, Int> = LinkedHashMap<String, Int>()
    private val alphaCountMap: MutableMap<String, Int> =
        LinkedHashMap<String, Int>()

    private val _selectGameCount =
        MutableLiveData<Int?>()
    private val selectGameCountLive: LiveData<Int?> = _selectGameCount

    /**
     * Holds 2 while loading, 0 on success, 1 on a failed request and 3 on an empty result, as set
     * by loadRemoteGames and loadNetGames.
     */
    private val _loadGameListStatus = MutableLiveData<Int?>()
    private val loadStatusLive: LiveData<Int?> = _loadGameListStatus

    private val _updateGameItem = MutableLiveData<GameItem?>()
    private val updateGameItemLive: LiveData<GameItem?> = _updateGameItem
}
