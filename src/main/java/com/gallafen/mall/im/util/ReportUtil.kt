/*
 * Opens the report page from a chat conversation and handles the result that page returns.
 * gotoChatReport passes the conversation's bizId and peer uid to the page. When the page returns a
 * result Bundle, reportEvent posts a report event to IMChatAPI. The Bundle's asset-loss flag then
 * chooses between a dialog that links to the security center and a thank-you toast.
 */
package com.gallafen.mall.im.util

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import params.PageParamsBuilder
import cn.gardero.im.core.entity.ConversationInfo
import com.gallafen.base.common.ToastUtil
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.mtop.execute
import com.gallafen.mall.im.api.IMChatAPI
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.dialog.DialogHelper
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.hostconfig.AppConfig
import params.ApiParamsBuilder
import router.PageRouter

object ReportUtil {
    /**
     * The dialog is cancelable, so back or an outside tap closes it without navigating; button
     * clicks go to onAssetLossDialogClick.
     */
    private fun showAssetLossDialog(activity: Activity) {
        DialogHelper.createDialog(
            activity,
            message = "感谢你的反馈。因你有资金损失，请前往举报中心详细反馈，我们将尽快处理?",
            positiveText = "前往举报中心",
            negativeText = "稍后再说",
            listener = { di: DialogInterface, i: Int ->
                onAssetLossDialogClick(
                    di,
                    i
                )
            },
            cancelable = true
        ).show()
    }

    private fun onAssetLossDialogClick(di: DialogInterface, i: Int) {
        // The dialog is dismissed for every button; only the positive button navigates further.
        di.dismiss()
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> {
                // The URL is built from AppConfig.host, so it follows the current host
                // configuration.
                Navigation.jumpTo("https://${AppConfig.host.toString()}/tradeBuyer/security/center",null)
            }
        }
    }

    /**
     * The bizId value is cast with as String?, so a missing key gives null, while a non-String
     * value throws ClassCastException.
     */
    fun gotoChatReport(conversationIdentity: ConversationInfo, activity: FragmentActivity?) {
        Navigation.jumpTo(
            PageRouter.reportPage
                .toAction(
                    PageParamsBuilder().putInt("report_biz_type", 1)
                        .putString(
                            "report_biz_id",
                            conversationIdentity.getExtension().get("bizId") as String?
                        )
                        .putString("reported_uid", ConversationUtils.getPeerUid(conversationIdentity))
                        .build()
                )
                .setResultListener(object :
                    IResultListener() {
                        override fun onResult(result: Bundle?) {
                            // A null result adds no report event and shows no toast.
                            if (result != null) {
                                // getBoolean returns false when the key is absent, so a result
                                // without the flag counts as no asset loss and shows the toast.
                                val booleanValue = result.getBoolean("key_report_asset_loss_result")
                                // The event is sent in both branches, before any UI is shown; with
                                // a null activity, reportEvent sends nothing.
                                reportEvent(conversationIdentity, activity, booleanValue)
                                if (booleanValue) {
                                    if (activity != null) {
                                        showAssetLossDialog(activity)
                                    }
                                } else {
                                    ToastUtil.showToast("感谢你的反馈")
                                }
                            }
                        }
                    })
        )
    }

    private fun reportEvent(
        conversationIdentity: ConversationInfo,
        activity: FragmentActivity?,
        isAssetLoss: Boolean
    ) {
        // The second argument to execute is an empty lambda, so nothing here acts on the request's
        // outcome.
        activity?.execute({
            // cid is the conversation's targetId, and bizScene comes from the extension key scene.
            // reportRole is seller only when the extension's toUid equals the current uid, so a
            // missing toUid gives buyer whenever a uid is logged in.
            MtopClient.getService(IMChatAPI::class.java)
                .sendReportEvent(
                    ApiParamsBuilder.createBuilder()
                        .putString("reportUid", UserLoginHelper.uid)
                        .putString(
                            "bizScene",
                            conversationIdentity.getExtension().get("scene") as String?
                        )
                        .putString("triggerAction", "JUBAO")
                        .putString(
                            "cid",
                            conversationIdentity.getConversationIdentity().targetId
                        )
                        .putValue("isCheated", isAssetLoss)
                        .putString(
                            "reportRole",
                            // 当前用户是会话的 toUid 时视为卖家
                            if (conversationIdentity.getExtension().get("toUid") == UserLoginHelper.uid
                            ) "seller" else "buyer"
                        )
                        .build()
                )
        }, { })
    }
}
