/*
 * Batches single-user lookups into one list request. getUserInfo always acts on the main thread:
 * it answers from an in-memory cache, or queues the callback under its uid. The first queued
 * lookup posts a runnable that runs 200 ms later and sends all queued uids in one
 * fetchUserInfoList call on the IO dispatcher. Results return to the main thread, fill the cache
 * and go to each waiting callback; any uid missing from the response gets null. mDelayRunnable
 * stays set until a batch finishes, so one batch waits or runs at a time. Lookups that arrive
 * meanwhile are sent next.
 */
package com.gallafen.mall.usercenter

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseConverter
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.ResponseResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import params.ApiParamsBuilder as ApiParams
import threading.MainThreadPoster

object UserListImpl {

    private val userCenterApi = MtopClient.getInstance(UserCenterApi::class.java)
    /**
     * Maps each uid to every callback waiting for it; a repeated uid appends to the same list.
     */
    private val pendingCallbacks = HashMap<String, MutableList<LoadUserCallback>>()
    /**
     * Never evicted, so a cached uid is answered at once without a request.
     */
    private val userInfoCache = HashMap<String, IMUserInfo>()
    //延迟执行的Runnable
    private var mDelayRunnable: Runnable? = null

    /**
     * Answers null to each callback in the given map without clearing it.
     */
    private fun failAllCallbacks(pendingCallbacks: HashMap<String, MutableList<LoadUserCallback>>) {
        if (pendingCallbacks.isNotEmpty()) {
            for ((_, value) in pendingCallbacks) {
                for (callback in value) {
                    callback.onGetUser(null)
                }
            }
        }
    }

    private fun dispatchResults(
        pendingCallbacks: HashMap<String, MutableList<LoadUserCallback>>,
        iUserInfoList: List<IMUserInfo>?
    ) {
        // A null or empty list counts as failure, so every waiter in the batch gets null.
        if (iUserInfoList.isNullOrEmpty()) {
            failAllCallbacks(pendingCallbacks)
        } else {
            for (userInfo in iUserInfoList) {
                val uid = userInfo.uid
                uid?.let {
                    userInfoCache[it] = userInfo
                }
                val callbacks = pendingCallbacks[uid]
                callbacks?.let {
                    for (callback in it) {
                        callback.onGetUser(userInfo)
                    }
                }
                // Removing answered uids leaves only unmatched ones for the null pass below.
                // Example: queued a, b, c with a response for a and c gives b null.
                pendingCallbacks.remove(uid)
            }
            failAllCallbacks(pendingCallbacks)
        }
    }

    /**
     * 200ms后执行 mDelayRunnable
     * 调用方执行时机： 有新的请求时检查，尝试执行
     * */
    private fun scheduleDelayedLoad() {
        //若列表为空，不再需要Runnable
        if (pendingCallbacks.isEmpty()) return
        // Non-null while a batch is waiting or in flight, so new lookups only join the queue.
        if (mDelayRunnable == null) {
            mDelayRunnable = Runnable {
                flushPendingRequests()
            }
            MainThreadPoster.postDelayed(200, mDelayRunnable)//毫秒后执行
        }
    }
    //发送请求的方法
    private fun flushPendingRequests() {
        //取出并清空未处理列表
        val pending = HashMap<String, MutableList<LoadUserCallback>>()
        // Copying then clearing means lookups arriving during the network call go into the next
        // batch.
        pending.putAll(pendingCallbacks)
        pendingCallbacks.clear()
        val uidList = pending.keys.toList()
        // The batch is failed when not logged in. Resetting and rescheduling here still picks up
        // lookups that callbacks queue while being failed.
        if (uidList.isNullOrEmpty() || !UserLoginHelper.isLogin()) {
            failAllCallbacks(pending)
            mDelayRunnable = null
            scheduleDelayedLoad()
            StatTracker.create("load_user_empty").commit()
            return
        }
        val params = ApiParams.newBuilder()
        JSON.toJSONString(uidList)?.let {
            params.put("uidList", it)
            AppLogger.log("LegacyUserService& mDelayRunnable === $it")
        }
        GlobalScope.launch(Dispatchers.IO) {
            val apiResult = userCenterApi.fetchUserInfoList(params.build())?.let {
                ResponseConverter.convert(it)
            }
            MainThreadPoster.runOnUiThread { //获取列表后，需要在主线程清空
                // Success without data, or any other result, fails the whole batch through
                // dispatchResults.
                when (apiResult) {
                    is ResponseResult.Success -> {
                        if (apiResult.data != null) {
                            val result = apiResult.data
                            dispatchResults(pending, result?.result)
                        } else {
                            dispatchResults(pending, null)
                        }
                    }

                    else -> {
                        dispatchResults(pending, null)
                    }
                }
                // Reset only after dispatch; anything queued during the call is then sent 200 ms
                // later.
                mDelayRunnable = null
                scheduleDelayedLoad()
            }
        }
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(uid: String, callback: LoadUserCallback) {
        AppLogger.log("LegacyUserService& getUserInfo === $uid")
        // Off-main calls re-post themselves, keeping the cache and queue on the main thread.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            MainThreadPoster.post {
                getUserInfo(uid, callback)
            }
            return
        }
        val cacheUserInfo = userInfoCache[uid]
        if (cacheUserInfo != null) {
            callback.onGetUser(cacheUserInfo)
            return
        }
        //加入未处理列表
        val list = pendingCallbacks[uid] ?: ArrayList()
        list.add(callback)
        pendingCallbacks[uid] = list
        scheduleDelayedLoad() //设置延时
    }

}
