/*
 * Sends device and promotion reports to the backend from GlobalScope on the IO dispatcher, so
 * callers return at once and get no result back. uploadDevice saves context meta for a scene
 * string. uploadPromote reports an event with the OAID, Android ID and any store track info,
 * packed into a JSON extInfo string.
 */
package com.gallafen.mall.user.device

import android.text.TextUtils
import com.gallafen.base.common.AndroidIdProvider
import com.gallafen.base.common.AppStoreTrackInfo
import com.gallafen.base.common.AppStoreTracker
import com.gallafen.base.common.OaidHelper
import com.gallafen.common.mtop.MtopClient
import com.r2.diablo.arch.library.base.util.JsonUtils
import environment.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import params.ApiParamsBuilder

object UserModel {

    fun uploadDevice(scene: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val api: UserDeviceApi = MtopClient.create(UserDeviceApi::class.java)
            // The same bizId 4 is sent for every scene; only the scene string changes.
            api.saveContextMeta(ApiParamsBuilder.builder().putInt("bizId", 4).put("scene", scene).build())
        }
    }

    fun uploadPromote(eventType: Long) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only event type 1 is limited to a single report, tracked by the "promote"
            // preference. Other types, such as 2 from the login interceptor, are sent every time.
            if (1L == eventType) {
                val result = AppContext.getInstance().preferences.get("promote", "")
                if (!TextUtils.isEmpty(result)) {
                    AppLogger.debug("UserModel uploadPromote, already done, return. eventType = [$eventType]")
                    return@launch
                }
                // The mark is stored before the request, so a type 1 report that fails is not sent
                // again.
                AppContext.getInstance().preferences.put("promote", "done")
            }
            val param = ApiParamsBuilder.builder()
            param.putLong("eventType", eventType)
            val hashMap = HashMap<String, String?>()
            hashMap["oaid"] = OaidHelper.getOaid()
            hashMap["android_id"] = AndroidIdProvider.getAndroidId()
            val trackStore: AppStoreTrackInfo? = AppStoreTracker.getTrackInfo()
            if (trackStore != null) {
                // The key comes from the store brand: a brand "abc" gives the key "abcStoreJson".
                hashMap[trackStore.brand + "StoreJson"] = trackStore.trackInfo
            }
            val json: String? = JsonUtils.toJson(hashMap)
            AppLogger.debug("UserModel uploadPromote extInfo: $json")
            param.put("extInfo", json)
            val api: UserDeviceApi = MtopClient.create(UserDeviceApi::class.java)
            api.reportEvent(param.build())
        }
    }
}
