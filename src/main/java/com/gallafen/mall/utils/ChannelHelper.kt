/*
 * Resolves and caches a channel id and a first-launch code, both parsed from one dash-separated
 * channel string. Each getter checks its in-memory field, then the key-value store, and loads only
 * when both are empty. A load tries HumeChannelUtils first and falls back to TurboChannelUtils
 * when no id was found. The getters write any values found back to the store. Both loaders send
 * start, success and fail events to StatTracker.
 */
package com.gallafen.mall.utils

import android.text.TextUtils
import hume.HumeChannelUtils
import com.gallafen.common.stat.StatTracker
import com.r2.diablo.arch.library.base.util.ThrowableUtils
import environment.AppContext
import turbo.TurboChannelUtils

object ChannelHelper {

    private var cachedHumeChannelId: String? = null
    private var cachedFirstLaunchJymCode: String? = null

    /**
     * Serializes the load sequence in ensureChannelLoaded so the two loaders do not run at the
     * same time from different threads.
     */
    private val lock = Any()

    // 确保通道信息已加载
    private fun ensureChannelLoaded() {
        synchronized(lock) {
            if (TextUtils.isEmpty(cachedHumeChannelId)) {
                fetchHumeChannel()
            }
            if (TextUtils.isEmpty(cachedHumeChannelId)) {
                // Turbo is tried only when Hume left the id empty, whether Hume threw, returned
                // empty or produced an empty first part.
                fetchTurboChannel()
            }
        }
    }

    private fun fetchTurboChannel(): String {
        var channel = ""
        try {
            StatTracker.newEvent("get_turbo_channel_start").commit()
            channel = TurboChannelUtils.getChannel(AppContext.getInstance().application)
        } catch (e: Exception) {
            StatTracker.newEvent("get_turbo_channel_fail")
                .put("message", ThrowableUtils.getMessage(e))
                .commit()
            // A thrown error returns empty and leaves both cached fields as they were.
            return ""
        }
        try {
            if (TextUtils.isEmpty(channel)) {
                StatTracker.newEvent("get_turbo_channel_fail").commit()
                return channel
            }
            StatTracker.newEvent("get_turbo_channel_success").commit()
            // Example: "c1-x9" sets the id to "c1" and the code to "x9". "c1" sets only the id and
            // leaves the code unchanged. Parts after the second are ignored.
            val channelInfo = channel.split("-")
            if (channelInfo.isNotEmpty()) {
                cachedHumeChannelId = channelInfo[0]
            }
            if (channelInfo.size > 1) {
                cachedFirstLaunchJymCode = channelInfo[1]
            }
            return channel
        } catch (e: Exception) {
            StatTracker.newEvent("get_hume_channel_fail")
                .put("message", ThrowableUtils.getMessage(e))
                .commit()
        }
        return channel

    }

    // 内部拉取通道信息
    private fun fetchHumeChannel(): String {
        var channel = ""
        try {
            StatTracker.newEvent("get_hume_channel_start").commit()
            channel = HumeChannelUtils.getChannel(AppContext.getInstance().application)
        } catch (e: Exception) {
            StatTracker.newEvent("get_hume_channel_fail")
                .put("message", ThrowableUtils.getMessage(e))
                .commit()
            return ""
        }

        try {
            if (TextUtils.isEmpty(channel)) {
                StatTracker.newEvent("get_hume_channel_fail").commit()
                return channel
            }
            StatTracker.newEvent("get_hume_channel_success").commit()
            val channelInfo = channel.split("-")
            if (channelInfo.isNotEmpty()) {
                cachedHumeChannelId = channelInfo[0]
            }
            if (channelInfo.size > 1) {
                cachedFirstLaunchJymCode = channelInfo[1]
            }
            return channel
        } catch (e: Exception) {
            StatTracker.newEvent("get_hume_channel_fail")
                .put("message", ThrowableUtils.getMessage(e))
                .commit()
        }
        return channel

    }

    fun getHumeChannelId(): String? {
        // Null means not yet looked up; the check is on null, not on emptiness.
        if (cachedHumeChannelId == null) {
            cachedHumeChannelId = AppContext.getInstance().keyValueStore.get("hume_channel_id", "")
            if (TextUtils.isEmpty(cachedHumeChannelId)) {
               ensureChannelLoaded()
                if (!TextUtils.isEmpty(cachedHumeChannelId)) {
                    AppContext.getInstance().keyValueStore.put("hume_channel_id", cachedHumeChannelId)
                }
                // The code is stored here too, because a single load fills both fields.
                if (!TextUtils.isEmpty(cachedFirstLaunchJymCode)) {
                    AppContext.getInstance().keyValueStore.put("first_launch_jym_code", cachedFirstLaunchJymCode)
                }
            }
        }
        return cachedHumeChannelId
    }

    fun getFirstLaunchJymCode(): String? {
        if (cachedFirstLaunchJymCode == null) {
            cachedFirstLaunchJymCode = AppContext.getInstance().keyValueStore.get("first_launch_jym_code", "")
            if (TextUtils.isEmpty(cachedFirstLaunchJymCode)) {
                // ensureChannelLoaded loads only when the id is empty. If the id is already cached
                // but the code is empty, this call fetches nothing new.
                ensureChannelLoaded()
                // Only the code is persisted here; an id found by this load stays in memory only.
                if (!TextUtils.isEmpty(cachedFirstLaunchJymCode)) {
                    AppContext.getInstance().keyValueStore.put("first_launch_jym_code", cachedFirstLaunchJymCode)
                }
            }
        }
        return cachedFirstLaunchJymCode
    }
}
