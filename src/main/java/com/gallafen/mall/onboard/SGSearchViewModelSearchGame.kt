/*
 * Runs one page of a game search and converts the response. On success it drops type "4"
 * components and components without data, copies each component's track onto its data item, and
 * passes the list to applySearchResults on the main thread. On failure it posts 1 to
 * searchLoadStatus.
 */
package com.gallafen.mall.onboard

import androidx.lifecycle.viewModelScope
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun SGSearchViewModel.runSearchGame(page: Int, keyword: String) {
    val result = GameRepository.search(page, keyword)
    val response = ResponseConverter.convert(result)
    if (response is ResponseResult.Success) {
        // type "4" entries are not games and are skipped
        val gameItems = response.data?.result?.deliverComps
            ?.filter { it.type != "4" }
            ?.mapNotNull {
                it.data?.apply {
                    // The track lives on the component, not on the game item, so it is copied
                    // across before the wrapper is discarded.
                    this.track = it.track
                }
            }?.toMutableList() ?: mutableListOf()

        // Even an empty list, for example when the response has no data, is still handed on
        // together with its page number.
        viewModelScope.launch(Dispatchers.Main) {
            applySearchResults(gameItems, page)
        }
    } else {
        // postValue is used because this function may run off the main thread.
        searchLoadStatus.postValue(1)
    }
}
