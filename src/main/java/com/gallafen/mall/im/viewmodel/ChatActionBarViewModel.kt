/*
 * Backs a chat screen's action bar. loadChatAction keeps the conversation and proxy, then requests
 * the title info for the conversation's target id and publishes the response through
 * titleInfoLiveData. goBack publishes true on a separate LiveData. Both use postValue, so
 * observers receive values on the main thread.
 */
package com.gallafen.mall.im.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.gardero.im.core.entity.ConversationInfo

import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopClient
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.im.bean.ChatTitleInfo
import com.gallafen.mall.im.chat.MessageModuleProxy

import kotlinx.coroutines.launch

import params.ApiParamsBuilder
import response.ApiResponse

class ChatActionBarViewModel : ViewModel() {

    private var conversationInfo: ConversationInfo? = null
    private var messageModuleProxy: MessageModuleProxy? = null


    /**
     * Holds the whole ApiResponse, so observers check success or failure themselves.
     */
    private var _titleInfoLiveData = MutableLiveData<ApiResponse<DiabloDataResult<ChatTitleInfo>>>()
    val titleInfoLiveData: LiveData<ApiResponse<DiabloDataResult<ChatTitleInfo>>> = _titleInfoLiveData

    fun loadChatAction(messageModuleProxy: MessageModuleProxy) {
        this.conversationInfo = messageModuleProxy.getConversationInfo()
        this.messageModuleProxy = messageModuleProxy

        val conversationIdentity = messageModuleProxy.getConversationInfo().conversationIdentity
        loadTitleInfo(conversationIdentity.targetId)
    }

    /** Requests the chat title for the conversation [targetId] and posts the result. */
    private fun loadTitleInfo(targetId: String) {
        // Runs in viewModelScope, so the request is cancelled when the ViewModel is cleared;
        // repeated calls overlap, and the last one to finish sets the value.
        viewModelScope.launch {
            _titleInfoLiveData.postValue(MtopClient.instance.create(IMChatAPI::class.java).getChatTitleInfo(
                ApiParamsBuilder.createBuilder().put("cid", targetId).build()))
        }
    }

    private var _goBack = MutableLiveData<Boolean>()
    val goBack: LiveData<Boolean> = _goBack

    fun goBack() {
        // The value stays true, so an observer that attaches later also receives it.
        _goBack.postValue(true)
    }
}
