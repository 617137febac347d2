package com.gallafen.mall.onboard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallafen.mall.onboard.model.GameItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Game search of the game management page. searchLoadStatus: 2 loading, 0 results, 3 nothing
 * found, 1 failed.
 */
class SGSearchViewModel : ViewModel() {

    val searchLoadStatus = MutableLiveData<Int>()
    val searchResult = MutableLiveData<List<GameItem>>()

    var keyword: String = ""
        private set
    private var page = 1
    private var job: Job? = null
    private val items = ArrayList<GameItem>()

    /** Searches [word] from the first page (an empty word clears the results). */
    fun search(word: String) {
        job?.cancel()
        keyword = word.trim()
        items.clear()
        if (keyword.isEmpty()) {
            searchResult.value = emptyList()
            searchLoadStatus.value = 0
            return
        }
        page = 1
        searchLoadStatus.value = 2
        job = viewModelScope.launch { runSearchGame(1, keyword) }
    }

    /** The next page of the current search. */
    fun loadMore() {
        if (keyword.isEmpty() || job?.isActive == true) return
        val next = page + 1
        job = viewModelScope.launch { runSearchGame(next, keyword) }
    }

    /** Takes one page of results (marking the games already chosen). */
    fun applySearchResults(gameItems: MutableList<GameItem>, page: Int) {
        this.page = page
        if (page == 1) items.clear()
        gameItems.forEach { it.selected = SelectedGameManager.containsGame(it.gameId) }
        items.addAll(gameItems)
        searchResult.value = ArrayList(items)
        searchLoadStatus.value = if (items.isEmpty()) 3 else 0
    }
}
