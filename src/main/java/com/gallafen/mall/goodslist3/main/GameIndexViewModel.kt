/*
 * Holds the goods-list filter parameters and the chosen game, platform and category, and publishes
 * them through LiveData. refresh compares incoming game and platform ids with the current
 * selection and then does one of four things: resets everything, reselects a category, switches
 * platform within the cached list, or reloads the game from shared storage on the IO dispatcher.
 * After a reload it fills categoriesMap on the main thread and calls switchPlatform.
 * switchPlatform picks a category by id, by name or by taking the first real entry. Every category
 * choice ends in the private selectCategory, which updates selectedCategory and mOptionParams.
 */
package com.gallafen.mall.goodslist3.main

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.alibaba.fastjson.JSON
import com.gallafen.mall.goodslist3.bean.GoodsCategoryBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.goodslist3.bean.TanhaoGameCardCompDTO
import com.gallafen.mall.goodslist3.bean.TanhaoPlatformCategoryCardCompDTO
import com.gallafen.mall.onboard.api.IOnBoardService
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BundleWrapper
import environment.AppContext
import logging.AppLogger

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * fromGameIndex only matters in parseBundle: when true, the bundle's main_gameId/main_cid entries
 * and the onboard service's current game can fill in the game id.
 */
class GameIndexViewModel(private val fromGameIndex: Boolean) : ViewModel() {

    /**
     * 筛选参数
     */
    var mOptionParams = GoodsListParams3()
        set(value) {
            // The setter only stores the value; observers learn about changes through
            // optionParamsChanged, selectedCategoryChanged or clearedFilterAndKeyword, posted by
            // the methods below.
            field = value
        }
    private val _loadingStatus: MutableLiveData<ResponseResult<Any?>> = MutableLiveData()
    /**
     * Exposes the same instance as _loadingStatus; it receives Loading, Success, or Error with the
     * codes invalid_game_id, platform_not_exist or null_result.
     */
    val loadingStatus: MutableLiveData<ResponseResult<Any?>> = _loadingStatus
    private val _selectedGame = MutableLiveData<TanhaoGameCardCompDTO>()
    val selectedGame: LiveData<TanhaoGameCardCompDTO> = _selectedGame
    private val _selectedPlatform = MutableLiveData<TanhaoPlatformCategoryCardCompDTO>()
    val selectedPlatform: LiveData<TanhaoPlatformCategoryCardCompDTO> = _selectedPlatform
    /**
     * Platforms of the last loaded game, searched linearly by platformId; replaced wholesale after
     * each load and cleared when refresh gets no valid game id.
     */
    private val categoriesMap: MutableList<TanhaoPlatformCategoryCardCompDTO> = mutableListOf()
    // 当前选中的二级分类（游戏下的类型，可能为空，如果从筛选进来）
    var selectedCategory: GoodsCategoryBean? = null
        private set
    /**
     * These Void signals are posted with null, so observers react to the event and read the actual
     * state back from this ViewModel.
     */
    val selectedCategoryChanged = MutableLiveData<Void>()
    val optionParamsChanged = MutableLiveData<Void>()
    val clearedFilterAndKeyword = MutableLiveData<Void>()
    val platformCount: Int
        get() = categoriesMap.size

    fun getCurrentCategoryList(): List<GoodsCategoryBean>? {
        val category = selectedPlatform.value
            ?: return null
        // Looks the platform up again in categoriesMap, so it returns null when no platform is
        // selected or the selected one is not in the current list. selectedPlatform is set with
        // postValue, so right after switchPlatform this can still read the previous platform.
        return categoriesMap.firstOrNull { it.platformId == category.platformId }?.platformCategoryCardCompDTOList
    }

    /**
     * Matches by id and keeps the first hit; returns -1 with no platform or no match. Example: ids
     * [0, 12, 15] with selected id 15 gives 2.
     */
    fun getSelectedCategoryIndex(): Int {
        val platform = selectedPlatform.value
        var selectedCategoryIndex = -1
        platform?.platformCategoryCardCompDTOList?.forEachIndexed { index, category ->
            if (selectedCategoryIndex < 0 && selectedCategory?.id == category.id) {
                selectedCategoryIndex = index
            }
        }

        return selectedCategoryIndex
    }

    /**
     * 刷新参数，从外部（参数页）
     */
    fun refresh(force: Boolean = false, optionBundle: BundleWrapper) {
        // The parsed params go on as a non-null optionParams, so refresh keeps their platformId
        // even when the game changed.
        refresh(force, parseBundle(optionBundle))
    }

    fun initBundle(wrapper: BundleWrapper) {
        // Replaces the params without posting any signal; observers only hear about it on a later
        // refresh or selection.
        mOptionParams = parseBundle(wrapper)
    }

    private fun parseBundle(optionBundle: BundleWrapper) : GoodsListParams3 {
        val optionParams = GoodsListParamConverter.fromBundle(optionBundle)
        AppLogger.info("GameIndexViewModel: initBundle: ${optionBundle.bundle()}")
        if (fromGameIndex) {
            val gameId = optionBundle.getLong("main_gameId")
            // A positive main_gameId overrides both game and category; the two keys are then
            // removed from the bundle so parsing the same wrapper again does not reapply them.
            if (gameId > 0) {
                optionParams.gameId = gameId

                val cid = optionBundle.getLong("main_cid")
                AppLogger.info("GameIndexViewModel: initBundle pull up gameId: ${gameId}, cid: ${cid}")
                optionParams.categoryId = cid
                optionBundle.bundle().remove("main_gameId")
                optionBundle.bundle().remove("main_cid")
            }
            if (optionParams.gameId <= 0) { // 没有游戏信息，使用之前的游戏信息
                val game = ServiceLocator.get(IOnBoardService::class.java).getCurrentSelectedGame()

                // A missing or non-numeric id becomes 0, which makes refresh take its
                // invalid_game_id reset branch.
                optionParams.gameId = game?.gameId?.toLongOrNull() ?: 0
            }
        }
        return optionParams
    }

    private fun switchPlatform(newPlatformId: Int) {

        AppLogger.info("GameIndexViewModel: switchPlatform newPlatformId: $newPlatformId")
        // A non-positive id means the first platform. Example: platforms [7, 9] with 0 give 7;
        // with 4 nothing matches and platform_not_exist is posted; an empty list also ends in that
        // error.
        val finalPlatformId = if (newPlatformId <= 0) {
            categoriesMap.firstOrNull()?.platformId ?: 0
        } else {
            newPlatformId
        }
        if (finalPlatformId > 0) {
            val newPlatform = categoriesMap.firstOrNull { it.platformId == finalPlatformId }

            AppLogger.info("GameIndexViewModel: switchPlatform find platform: ${newPlatform}")
            if (newPlatform != null) {
                switchPlatform(newPlatform)
            } else {
                _loadingStatus.postValue(ResponseResult.Error("", "platform_not_exist", ""))
            }
        } else {
            _loadingStatus.postValue(ResponseResult.Error("", "platform_not_exist", ""))
        }

    }

    /**
     * 选择分类，从外部（参数页）
     */
    fun selectCategory(cid: Long, from: String, optionParams: GoodsListParams3? = null, notSelectRecommend: Boolean = false) {
        // Returns silently when no category list is available yet, for example before the first
        // load.
        val categoryList = getCurrentCategoryList() ?: return
        if (notSelectRecommend && cid <= 0) {
            // Categories with id ≤ 0 are treated as the recommend entry; the first positive id
            // replaces it only when nothing or such an entry is currently selected.
            if (selectedCategory?.id ?: 0 <= 0) { // 跟之前一样，要求跳过推荐分类
                val firstRealCategory = categoryList.firstOrNull { it.id > 0 }
                if (firstRealCategory != null) {
                    selectCategory(firstRealCategory, from, optionParams, false)
                }
            }
        } else {
            // An id with no match in the current list leaves the selection unchanged.
            val targetCategory = categoryList.firstOrNull { it.id == cid }
            if (targetCategory != null) {
                selectCategory(targetCategory, from, optionParams, false)
            }
        }
    }


    /**
     * 切换平台/游戏，从外部（参数页）
     *
     * @param force 强制刷新
     */
    fun refresh(force: Boolean = false, optionParams: GoodsListParams3? = null) {
        val finalParams = optionParams ?: mOptionParams
        AppLogger.debug("GameIndexViewModel: refresh force=${force}, optionParams=${optionParams}")
        val currentGameId = selectedGame.value?.gameId
        val currentPlatformId = selectedPlatform.value?.platformId

        // A non-positive gameId becomes null here and sends refresh into the reset branch.
        val refreshGameId = if (finalParams.gameId <= 0) {
            null
        } else {
            finalParams.gameId.toString()
        }
        // False on the first load, because no game is selected yet; only a different id for an
        // already shown game counts as a change.
        val gameChanged = !currentGameId.isNullOrEmpty() && refreshGameId != currentGameId
        // Without caller params the stored platformId belongs to the old game, so 0 is used, which
        // later resolves to the new game's first platform.
        val refreshPlatformId = if (optionParams == null && gameChanged) {
            0
        } else {
            finalParams.platformId
        }

        AppLogger.debug("GameIndexViewModel: refresh, currentGameId=$currentGameId, currentPlatformId=$currentPlatformId")
        AppLogger.debug("GameIndexViewModel: refresh, refreshGameId=$refreshGameId, refreshPlatformId=$refreshPlatformId")


        if (refreshGameId.isNullOrEmpty()) {
            AppLogger.debug("GameIndexViewModel: refresh failed, invalid new game id=$refreshGameId")
            // reset
            categoriesMap.clear()
            selectedCategory = null
            mOptionParams = GoodsListParams3()
            _selectedGame.postValue(null)
            _selectedPlatform.postValue(null)
            _loadingStatus.postValue(ResponseResult.Error("", "invalid_game_id", ""))
        } else if (!force && refreshGameId == currentGameId && currentPlatformId != null && refreshPlatformId == currentPlatformId) {
            AppLogger.debug("GameIndexViewModel: refresh not happen, try switch category")
            // 直接刷新分类
            selectCategory(finalParams.categoryId, "fromuser", optionParams, false)
        } else if (!force && refreshGameId == currentGameId) {
            // 只切了平台，无需刷新游戏
            AppLogger.info("GameIndexViewModel: refresh only platform changed, just switch platform.")
            // Same game but another platform, or none selected yet: the cached categoriesMap is
            // reused without loading.
            if (mOptionParams != finalParams) {
                mOptionParams = finalParams
            }
            // Cleared so switchPlatform looks the category up from the params' cid or name instead
            // of the previous category's name.
            selectedCategory = null
            switchPlatform(refreshPlatformId)
        } else {
            // 较大变动，需要刷新游戏信息
            AppLogger.info("GameIndexViewModel: refresh loading start")
            // Reached when force is set or the game id differs.
            _loadingStatus.postValue(ResponseResult.Loading(""))
            viewModelScope.launch(Dispatchers.IO) {
                // 获取游戏分类信息
                val newGame = loadLocalGameData(refreshGameId)

                if (newGame == null) {
                    _loadingStatus.postValue(
                        ResponseResult.Error("null_result", "游戏信息为null", "游戏信息为null")
                    )
                } else {
                    // 游戏更换，需要重置一些无效参数
                    if (gameChanged) {
                        // These resets act on the current mOptionParams; when the caller passed
                        // its own params, that object replaces it a few lines below.
                        mOptionParams.platformId = 0
                        mOptionParams.platformName = null
                        mOptionParams.pid = 0
                        mOptionParams.categoryId = 0
                        mOptionParams.cIdName = null
                        clearFilterAndKeyword()
                    }

                    // gameId and gameName are taken from the loaded game, so the params match what
                    // was actually found.
                    finalParams.gameId = newGame.gameId?.toLongOrNull() ?: 0
                    finalParams.gameName = newGame.gameName
                    if (mOptionParams != finalParams) {
                        mOptionParams = finalParams
                    }
                    _selectedGame.postValue(newGame)
                    // categoriesMap and selectedCategory are changed on the main thread, the same
                    // thread the getters are normally read from.
                    launch(Dispatchers.Main) {
                        AppLogger.info("GameIndexViewModel: refresh loading done")
                        selectedCategory = null
                        categoriesMap.clear()
                        categoriesMap.addAll(newGame.platformCategoryCardCompDTOList ?: emptyList())
                        // Posted first, so a platform_not_exist error posted below replaces it.
                        _loadingStatus.postValue(ResponseResult.Success(""))
                        // Any non-positive id goes in as 0, which the Int overload turns into the
                        // first platform.
                        if (refreshPlatformId > 0) {
                            switchPlatform(refreshPlatformId)
                        } else {
                            switchPlatform(0)
                        }
                    }

                }
            }


        }


    }

    fun selectCategory(index: Int, from: String) {
        getCurrentCategoryList()?.let {
            // An index at or past the end of the list is ignored.
            if (index < it.size) {

                val category = it[index]
                selectCategory(category, from, null, false)
            }
        }
    }

    /**
     * 切换平台
     *
     * @param platform 新平台信息
     * @return true表示分类没有切换，false表示分类切换了，需要刷新分类页
     */
    fun switchPlatform(platform: TanhaoPlatformCategoryCardCompDTO): Boolean {
        // Category choice, e.g. for ids [0 recommend, 12 "A", 15 "B"] with nothing selected:
        // params cid 15 picks B and returns true. With no id or name match, entry 0 is skipped and
        // 12 is taken, categoryChanged becomes true and filters and keyword are cleared. A
        // platform with a null list selects no category and returns true.
        AppLogger.info("GameIndexViewModel: switchPlatform new platform: $platform")
        var categoryChanged = false
        var restCategory = platform.platformCategoryCardCompDTOList?.run {
            var foundCategory = if (selectedCategory == null) {
                // 如果当前无分类，寻找参数中的cid所对应的分类
                val cid = mOptionParams.categoryId
                var targetCategory = firstOrNull() { it.id == cid }
                if (targetCategory != null) {
                    AppLogger.info("GameIndexViewModel: switchPlatform category: pre is null, found by params id ${cid}")
                    categoryChanged = false
                } else {
                    // 找不到，尝试寻找参数中的分类名称
                    val cIdName = mOptionParams.cIdName
                    if (cIdName?.isNotEmpty() == true) {
                        targetCategory = firstOrNull { it.name == cIdName }
                        if (targetCategory != null) {
                            AppLogger.info("GameIndexViewModel: switchPlatform category: pre is null, found by params name ${cIdName}")
                            categoryChanged = false
                        }
                    }
                }
                targetCategory
            } else {
                // 当前有分类的话，寻找同名分类
                var targetCategory = firstOrNull { it.name == selectedCategory?.name }

                if (targetCategory != null) {
                    AppLogger.info("GameIndexViewModel: switchPlatform category: found by pre name ${selectedCategory?.name}")
                    categoryChanged = false
                }

                targetCategory
            }
            if (foundCategory == null) {
                // 如果都没有，使用第一个分类
                categoryChanged = true
                foundCategory = firstOrNull()?.let {
                    if (it.id <= 0) {
                        // When the list holds only the recommend entry, getOrElse gives null and
                        // no category is selected.
                        getOrElse(1) { null }
                    } else {
                        it
                    }
                }
                AppLogger.info("GameIndexViewModel: switchPlatform category: not found, using first ${foundCategory?.name}")
            }
            foundCategory
        }

        if (categoryChanged) {
            // 分类切换了，重置筛选参数
            clearFilterAndKeyword()
        }
        // 设置新平台到参数
        mOptionParams.platformId = platform.platformId ?: 0
        mOptionParams.platformName = platform.platformName

        // 设置分类
        var categoryPosted = false
        restCategory?.let {
            // noPost is true here, so the category signal is posted below, after selectedPlatform
            // has been posted.
            categoryPosted = selectCategory(it, "fromuser", null, true)
        }
        _selectedPlatform.postValue(platform)
        if (categoryPosted) {
            selectedCategoryChanged.postValue(null)
        }
        AppLogger.debug("GameIndexViewModel: switchPlatform final new platform: $platform")
        return !categoryChanged
    }


    /**
     * 选择分类，从横向列表选择，以及第一次切换
     *
     */
    private fun selectCategory(category: GoodsCategoryBean, from: String, optionParams: GoodsListParams3? = null, noPost: Boolean = false) : Boolean {
        // Compared with equals; a repeated selection of the same category posts nothing about the
        // category.
        if (category != selectedCategory) {
            if (optionParams != null) {
                if (mOptionParams != optionParams) {
                    mOptionParams = optionParams
                }
            }
            // Tags the category object itself, which is also the one held in the platform's list.
            category.statItemName = from
            selectedCategory = category
            // optionParams 也会跟着变，观察该值的页面也需要刷新
            if (!noPost) {
                selectedCategoryChanged.postValue(null)
            }
            AppLogger.info("GameIndexViewModel: setCurrentCategory category: $category")
            return true
        } else {
            if (optionParams != null) {
                if (mOptionParams != optionParams) {
                    mOptionParams = optionParams
                    // Only this path posts optionParamsChanged; when the category changes,
                    // selectedCategoryChanged covers the new params.
                    optionParamsChanged.postValue(null)
                    AppLogger.debug("GameIndexViewModel: setCurrentCategory not happened, same category, but updated option params")

                } else {
                    AppLogger.debug("GameIndexViewModel: setCurrentCategory not happened, same category")
                }
            } else {
                AppLogger.debug("GameIndexViewModel: setCurrentCategory not happened, same category")
            }
            return false
        }
    }

    private fun clearFilterAndKeyword() {
        AppLogger.info("GameIndexViewModel: clearFilterAndKeyword")
        // resetData changes the current params object in place, so anything holding the same
        // instance sees the reset.
        mOptionParams.resetData()
        clearedFilterAndKeyword.postValue(null)
    }

    private fun loadLocalGameData(gameId: String): TanhaoGameCardCompDTO? {
        return try {
            // Reads the saved onboarding JSON, takes its gameCardCompDTO array and matches gameId
            // as a string. Any exception while reading or parsing is logged and gives null, which
            // refresh reports as null_result.
            JsonUtil.parseList(JSON.parseObject(AppContext.getInstance().sharedStorage["onboard_saved_game", ""]).getString("gameCardCompDTO"), TanhaoGameCardCompDTO::class.java)?.find { it.gameId == gameId }
        } catch (e: Exception) {
            AppLogger.debug(e)
            null
        }
    }
}
