/*
 * Holds the My favourites state as LiveData that the tab and list fragments observe: the goods
 * list, tab counts, manage mode, and a selection derived from each item's isSelected flag. The
 * selection lives on the items themselves, and updateSelection recomputes the count and the
 * all-selected flag after each change. Loads and deletes run in viewModelScope through the
 * repository and write their results back when they complete.
 */
package com.gallafen.mall.favorite

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.goodslist.FavoriteRepository
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.mall.favorite.model.FavGoodsItem
import com.gallafen.mall.favorite.model.FavTabBean
import kotlinx.coroutines.launch
import response.ApiResponse

/**
 * My favourites: the tabs with their counts, the favourite goods, manage mode (selectChangeEnable)
 * with the selected items, select all (batchSelectLive), and the batch delete.
 */
class MyFavoriteViewModel(
    private val repository: FavoriteRepository = FavoriteRepository(),
) : ViewModel() {

    /**
     * The tab being shown; switching to another tab leaves manage mode.
     */
    var currSelectTab: Int = 0
        private set

    /**
     * Starts with only the goods tab at count 0; updateTabNum rewrites only tabs already in this
     * list.
     */
    private val _favTabData = MutableLiveData<List<FavTabBean>>(listOf(FavTabBean(0, "商品", 0)))
    val favTabData: LiveData<List<FavTabBean>> = _favTabData

    private val _goodsList = MutableLiveData<List<FavGoodsItem>>()
    val goodsList: LiveData<List<FavGoodsItem>> = _goodsList

    private val _selectChangeEnable = MutableLiveData(false)
    val selectChangeEnable: LiveData<Boolean> = _selectChangeEnable

    private val _selectCountLiveData = MutableLiveData(0)
    val selectCountLiveData: LiveData<Int> = _selectCountLiveData

    private val _batchSelectLive = MutableLiveData(false)
    val batchSelectLive: LiveData<Boolean> = _batchSelectLive

    private val _loadingLiveData = MutableLiveData(false)

    private val _removeLiveItemData = MutableLiveData<ApiResponse<DiabloDataResult<Boolean>>>()
    val removeLiveItemData: LiveData<ApiResponse<DiabloDataResult<Boolean>>> = _removeLiveItemData

    /**
     * Manage is offered only while the goods list has items; a null or empty list hides it.
     */
    private val showManage: LiveData<Boolean> = Transformations.map(_goodsList) { !it.isNullOrEmpty() }

    fun isShowManage(): LiveData<Boolean> = showManage

    fun loadingLiveData(): LiveData<Boolean> = _loadingLiveData

    fun changeTab(tab: Int) {
        if (currSelectTab != tab) selectEnableChange(false)
        currSelectTab = tab
    }

    /** Enters or leaves manage mode; leaving drops the selection. */
    fun selectEnableChange(enable: Boolean) {
        _selectChangeEnable.value = enable
        // Leaving manage mode clears every tick, so no selection carries into the next manage
        // session.
        if (!enable) setAllSelected(false)
    }

    /** Loads the favourite goods (first page) and the goods tab's count. */
    fun loadFavGoods() {
        viewModelScope.launch {
            val response = repository.getFavoriteList(1, PAGE_SIZE)
            // A failed response or a missing result changes nothing and keeps the old list and
            // counts.
            val result = if (response.isSuccess) response.data?.result else null
            if (result != null) {
                _goodsList.value = result.list.orEmpty()
                // Tab 0's count is the server total, which can exceed the PAGE_SIZE items loaded.
                updateTabNum(0, result.total)
                updateSelection()
            }
        }
    }

    /** Reloads the list and the counts (after a delete). */
    fun loadTabNum() = loadFavGoods()

    /** Selects or unselects one item in manage mode. */
    fun toggleSelect(item: FavGoodsItem) {
        // Ignored outside manage mode; the item is changed in place, so the list itself is not
        // emitted again.
        if (_selectChangeEnable.value != true) return
        item.isSelected = !item.isSelected
        updateSelection()
    }

    /** "全部": selects every item, or none when all are selected already. */
    fun batchSelect() {
        val items = _goodsList.value.orEmpty()
        // For example, 3 items with 2 ticked become all selected; 3 of 3 ticked become cleared; an
        // empty list is cleared, which changes nothing.
        setAllSelected(items.isNotEmpty() && items.any { !it.isSelected })
    }

    /** Deletes the selected favourites; the answer goes to removeLiveItemData. */
    fun removeAllSelectFavItem() {
        // Items without a goodsId cannot be deleted and are skipped; nothing happens when no id
        // remains.
        val ids = _goodsList.value.orEmpty().filter { it.isSelected }.mapNotNull { it.goodsId }
        if (ids.isEmpty()) return
        _loadingLiveData.value = true
        viewModelScope.launch {
            val response = repository.removeFavorites(ids)
            // Loading ends whatever the outcome; only a success with result true drops the deleted
            // ids from the local list, and the tab count is not changed here.
            _loadingLiveData.value = false
            if (response.isSuccess && response.data?.result == true) {
                _goodsList.value = _goodsList.value.orEmpty().filter { it.goodsId !in ids }
                updateSelection()
            }
            // Observers receive the response on success and failure alike.
            _removeLiveItemData.value = response
        }
    }

    private fun setAllSelected(selected: Boolean) {
        _goodsList.value.orEmpty().forEach { it.isSelected = selected }
        updateSelection()
        // Setting the same list again makes observers redraw rows whose flags changed in place.
        _goodsList.value = _goodsList.value
    }

    private fun updateSelection() {
        val items = _goodsList.value.orEmpty()
        val count = items.count { it.isSelected }
        _selectCountLiveData.value = count
        // All-selected needs at least one item, so an empty list never counts as all selected.
        _batchSelectLive.value = items.isNotEmpty() && count == items.size
    }

    private fun updateTabNum(favType: Int, num: Int) {
        // Copies the matching tab with the new count, so observers receive a new list rather than
        // one changed in place.
        _favTabData.value = _favTabData.value.orEmpty().map { if (it.favType == favType) it.copy(num = num) else it }
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
