/*
 * Calls the member API for profile data and answers each call exactly once through the given
 * callback. The callback runs on the main dispatcher via main(). Every call goes through
 * safeApiCall. A call counts as successful only when isSuccess holds and the data it needs is
 * present. Failures are described by errorCode and errorMsg, which prefer the server result's code
 * and message, then the transport response's, then fixed defaults. Fetched profiles and successful
 * updates are written into the stored login ticket through LocalRepository, so later reads of the
 * ticket show the new values.
 */
package com.r2.diablo.sdk.passport.account.member.repository

import com.r2.diablo.sdk.passport.account.api.dto.request.user.QueryUserBasicInfoReqDTO
import com.r2.diablo.sdk.passport.account.api.dto.request.user.UpdateUserInfoReqDTO
import com.r2.diablo.sdk.passport.account.base.dto.MtopApiRequestObject
import com.r2.diablo.sdk.passport.account.core.ktx.isSuccess
import com.r2.diablo.sdk.passport.account.core.ktx.safeApiCall
import com.r2.diablo.sdk.unified_account.export.callback.IDataCallback
import com.r2.diablo.sdk.unified_account.export.callback.IntegerCallback
import com.r2.diablo.sdk.unified_account.export.entity.LoginType
import com.r2.diablo.sdk.unified_account.export.entity.QueryUserInfo
import ig.LocalRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mg.toQueryUserInfo
import provider.PassportProvider
import response.ApiResponse

/**
 * The account's profile APIs: basic info, avatars, nickname. Successful changes are written back to
 * the stored ticket and user cache; callbacks are answered on the main thread.
 */
class UserInfoRepository {
    /**
     * Both are created on first use and kept for the life of this repository.
     */
    private val api by lazy { PassportProvider.memberApi() }
    private val localRepository by lazy { LocalRepository() }

    suspend fun queryUserBasicInfo(passportId: String?, localId: String?, callback: IDataCallback<QueryUserInfo>?) {
        val req = QueryUserBasicInfoReqDTO().apply {
            this.passportId = passportId
            this.localId = localId
        }
        val response = safeApiCall(req) { api.queryUserBasicInfo(MtopApiRequestObject(req)) }
        val info = response?.result?.data
        if (isSuccess(response) && info != null) {
            val ticket = localRepository.getLoginTicket()
            // The ticket is replaced only when it belongs to the same passportId. Info for another
            // account, or any info when no ticket is stored, is saved separately under its own
            // passportId, so querying another user never overwrites the logged-in profile. Info
            // without a passportId that does not match the ticket is not stored at all.
            if (ticket != null && ticket.userBasicInfo?.passportId == info.passportId) {
                ticket.userBasicInfo = info
                localRepository.saveLoginTicket(ticket)
            } else {
                info.passportId?.let { localRepository.saveUserBasicInfo(it, info) }
            }
            // The login type always comes from the stored ticket, even when the info describes
            // another account. It is AUTO_LOGIN when no ticket exists.
            val result = info.toQueryUserInfo().apply { loginType = ticket?.loginType ?: LoginType.AUTO_LOGIN }
            main { callback?.onData(result) }
        } else {
            main { callback?.onError(errorCode(response), errorMsg(response)) }
        }
    }

    suspend fun loadAllUserAvatar(callback: IDataCallback<List<String>>?) {
        val response = safeApiCall(null) { api.queryAllAvatar(MtopApiRequestObject(null)) }
        val avatars = response?.result?.data?.avatars
        // An empty avatar list still counts as success here and is delivered as it is.
        if (isSuccess(response) && avatars != null) {
            main { callback?.onData(avatars) }
        } else {
            main { callback?.onError(errorCode(response), errorMsg(response)) }
        }
    }

    /** One of the account's avatars, picked at random. */
    suspend fun randomUserAvatar(callback: IDataCallback<String>?) {
        val response = safeApiCall(null) { api.queryAllAvatar(MtopApiRequestObject(null)) }
        val avatars = response?.result?.data?.avatars
        // An empty list is treated as a failure because random() throws on an empty collection.
        // The error then carries the server's code and message, even though the server reported
        // success.
        if (isSuccess(response) && !avatars.isNullOrEmpty()) {
            val avatar = avatars.random()
            main { callback?.onData(avatar) }
        } else {
            main { callback?.onError(errorCode(response), errorMsg(response)) }
        }
    }

    suspend fun updateAvatar(avatar: String?, callback: IntegerCallback?) =
        update(UpdateUserInfoReqDTO().apply { this.avatar = avatar }, callback)

    suspend fun updateNickName(name: String?, callback: IntegerCallback?) =
        update(UpdateUserInfoReqDTO().apply { nickName = name }, callback)

    private suspend fun update(req: UpdateUserInfoReqDTO, callback: IntegerCallback?) {
        val response = safeApiCall(req) { api.updateUserInfo(MtopApiRequestObject(req)) }
        if (isSuccess(response)) {
            // Only non-null request fields are copied, so updateNickName leaves the stored avatar
            // untouched. With no stored ticket, nothing is saved locally, but success is still
            // reported.
            localRepository.getLoginTicket()?.let { ticket ->
                req.nickName?.let { ticket.userBasicInfo.nickName = it }
                req.avatar?.let { ticket.userBasicInfo.avatar = it }
                localRepository.saveLoginTicket(ticket)
            }
            // A missing result value is reported as 0.
            val result = response?.result?.data?.result ?: 0
            main { callback?.onSuccess(result) }
        } else {
            main { callback?.onError(errorCode(response), errorMsg(response)) }
        }
    }

    /**
     * Example: a null response gives "NONE_DATA_ERROR". A ClientResultDTO result whose code is
     * null falls back to the transport response's code.
     */
    private fun errorCode(response: ApiResponse<*>?): String =
        (response?.result as? com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO<*>)?.code
            ?: response?.code ?: "NONE_DATA_ERROR"

    private fun errorMsg(response: ApiResponse<*>?): String =
        (response?.result as? com.r2.diablo.sdk.passport.account.api.dto.response.ClientResultDTO<*>)?.msg
            ?: response?.message ?: "接口返回数据为空"

    /**
     * withContext suspends until the block has run on the main thread, so each public method
     * returns only after its callback has finished.
     */
    private suspend fun main(block: () -> Unit) = withContext(Dispatchers.Main) { block() }
}
