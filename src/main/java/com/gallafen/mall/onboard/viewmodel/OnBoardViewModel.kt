/*
 * Fetches a home layout from a remote service, saves its result as JSON in key-value storage, then
 * publishes through LiveData the games that SelectedGameManager reports as selected. A failed
 * request is reported through the tracker and publishes null. User picks go straight to the same
 * manager.
 */
package com.gallafen.mall.onboard.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.mtop.MtopRequestTracker
import com.gallafen.mall.onboard.OnBoardApi
import com.gallafen.mall.onboard.SelectedGameManager
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter

import kotlinx.coroutines.launch

import environment.AppContext
import logging.AppLogger

class OnBoardViewModel : ViewModel() {

    /**
     * Holds null after a failed load, otherwise the manager's selected list; the public property
     * exposes this same instance.
     */
    private var _hotGamesData = MutableLiveData<List<SimpleGameItem>>()
    val hotGamesData: MutableLiveData<List<SimpleGameItem>> = _hotGamesData

    fun loadHotGame() {
        val tracker = MtopRequestTracker("OnBoard")
        tracker.startRequest("mtop.com.tanhao.layout.hsf.getHomeLayout")
        // viewModelScope runs on the main dispatcher, so assigning value directly below is
        // allowed, and the work is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val api = MtopClient.createService(OnBoardApi::class.java)
            val response = api.getHomeLayout()
            val result = ResponseConverter.convert(response)
            if (result.isSuccess) {
                val gson = result.data?.result?.toJSONString()
                AppLogger.log("On_Board :loadHomeLayout sss bizIdConvertConversation = $gson")
                // Saved before SelectedGameManager reloads, so the published list comes from the
                // manager, not straight from the response.
                AppContext.getInstance().keyValueStorage().put("onboard_saved_game", result.data?.result?.toJSONString())
                SelectedGameManager.loadSavedGames()
                val gameList = SelectedGameManager.getSelectedGames()
                _hotGamesData.value = gameList
            } else {
                tracker.reportFailure(result.code, result.message)
                _hotGamesData.value = null
            }
        }
    }

    fun addToLocalSelect(item: SimpleGameItem) {
        SelectedGameManager.selectGame(item)
    }
}
