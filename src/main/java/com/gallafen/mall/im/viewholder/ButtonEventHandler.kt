/*
 * Runs a card button's action: a backend request through DiabloMtopAPI, a navigation jump, or a
 * dialog queued in JymWindowQueue. The request path uses the card's localLoadingStatus as a guard:
 * 1 while a request is in flight, 2 after success, and 0 after failure so the user can retry.
 * Failures and unsupported actions are logged and recorded as StatTracker events. Callers enter
 * through onButtonEvent.
 */
package com.gallafen.mall.im.viewholder

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import logging.AppLogger
import com.gallafen.common.mtop.DiabloMtopAPI
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopRequestInfo
import com.gallafen.common.stat.StatTracker
import com.gallafen.base.winqueue.JymWindowQueue
import com.gallafen.mall.im.chat.list.ButtonEventInfo
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.ThrowableUtil
import logging.AppLogger as LogUtil

object ButtonEventHandler {

    /**
     * Each recognized action returns from inside its branch; only an action matching no branch, a
     * null one included, reaches the unsupported report at the end.
     */
    private fun executeButtonEvent(info: ButtonEventInfo, owner: LifecycleOwner, vo: MessageVo<CardItem>) {
        var action = info.action
        when (action) {
            "DiabloMtop" -> {
                // A status of 1 or 2 blocks a new request, so repeated taps neither duplicate a
                // pending request nor resend after success; null or 0 lets it through.
                if (vo.data?.localLoadingStatus != null && vo.data?.localLoadingStatus == 1) {
                    AppLogger.e("处理中、请稍后...")
                } else if (vo.data?.localLoadingStatus != null && vo.data?.localLoadingStatus == 2) {
                    AppLogger.e("已处理完成、请不要重复提交")
                } else {
                    // Set before the request starts, so a tap that arrives before any callback is
                    // rejected by the check above.
                    vo.data?.localLoadingStatus = 1
                    var bizObject = info.params?.getJSONObject("bizParams")
                    // Without bizParams an empty object is created and put into params, when
                    // params exists, so the ids below are sent with it.
                    if (bizObject == null) {
                        bizObject = JSONObject()
                        info.params?.put("bizParams", bizObject)
                    }
                    // Every request is tagged with the conversation's target id and the message id
                    // under fixed keys.
                    bizObject.put("imConversationId",
                        vo.messageInfo?.conversationIdentity?.targetId)
                    bizObject.put("imMessageId", vo.messageInfo?.messageId)
                    DiabloMtopAPI.request(owner, info.params, object : MtopCallback<String> {
                        override fun onFailure(request: MtopRequestInfo, errorCode: String?, errorMessage: String?) {
                            LogUtil.error("ButtonEventInfo DiabloMtop onFailure "
                                            + request + " " + errorCode + ", " + errorMessage)
                            // Reset to 0 so the guard above allows a retry.
                            vo.data?.localLoadingStatus = 0
                            AppLogger.e("服务出错啦，请重试！")
                            StatTracker.create("im_function_card_error")
                                .put("type", info.action)
                                .put("k1", request.apiName())
                                .put("code", errorCode)
                                .put("message", errorMessage)
                                .commit()
                        }

                        override fun onSuccess(request: MtopRequestInfo, data: String) {
                            LogUtil.debug("ButtonEventInfo DiabloMtop onSuccess "
                                        + request + " result=" + data)
                            // 2 is final: later taps on this card are rejected.
                            vo.data?.localLoadingStatus = 2
                            AppLogger.e("处理成功")
                        }
                    })
                }
                return
            }
            "openWindow" -> {
                Navigation.jumpTo(info.params?.getString("url"), null)
                return
            }
            "openDialog" -> {
                try {
                    // The params are converted into a CardItem handed to the dialog; a conversion
                    // failure falls to the catch below.
                    var cardItem =
                        JSON.toJavaObject(info.params, CardItem::class.java)
                    var dialogFragment = FunctionDialogFragment()
                    dialogFragment.lifecycleOwner = owner
                    dialogFragment.rootMessage = vo
                    dialogFragment.dialogCardItem = cardItem
                    // The activity is passed only when the owner is a Fragment; any other
                    // LifecycleOwner passes null.
                    JymWindowQueue.getInstance().enqueue(dialogFragment,
                        (owner as? Fragment)?.getActivity(),
                        false)
                } catch (e: Exception) {
                    LogUtil.error(e)
                    AppLogger.e("参数出错啦！")
                    StatTracker.create("im_function_card_error")
                        .put("type", info.action)
                        .put("k1", info.params?.toJSONString())
                        .put("message", ThrowableUtil.describe(e))
                        .commit()
                }
                return
            }
            "nothing" -> return
        }
        // Reached only by actions no branch handles; the action type is recorded under
        // im_function_card_unsupported.
        AppLogger.e("暂不支持该功能，请升级APP版本")
        StatTracker.create("im_function_card_unsupported")
            .put("type", info.action)
            .commit()
    }

    fun onButtonEvent(info: ButtonEventInfo, owner: LifecycleOwner, vo: MessageVo<CardItem>) {
        executeButtonEvent(info, owner, vo)
    }
}
