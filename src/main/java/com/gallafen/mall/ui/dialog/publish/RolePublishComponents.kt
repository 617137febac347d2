package com.gallafen.mall.ui.dialog.publish

import androidx.fragment.app.FragmentActivity
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.alibaba.fastjson.JSONObject
import com.gallafen.common.mtop.DiabloDataResult
import com.gallafen.common.mtop.MtopCallback
import com.gallafen.common.mtop.MtopRequestInfo
import com.gallafen.mall.ui.dialog.DialogDismisser

/**
 * Checks, before an account of a game category is published, whether it must first pass the role
 * authorisation guide. [checkRolePublish] hands the guide's address to its callback when one is
 * needed, else null (the caller then opens the account's own publish address). A failed check also
 * answers null, so publishing is never blocked by the check itself.
 */
class RolePublishComponents(private val activity: FragmentActivity) {

    private var loadingDialog: LoadingDialog? = null

    fun checkRolePublish(categoryId: Long, callback: (String?) -> Unit) {
        showLoading()
        val request = MtopRequestInfo(API_ROLE_CHECK, "1.0").apply {
            params = JSONObject().apply { put("categoryId", categoryId) }
            needLogin = true
        }
        request.send(activity, object : MtopCallback<DiabloDataResult<PublishDTO>> {
            override fun onSuccess(request: MtopRequestInfo, data: DiabloDataResult<PublishDTO>?) {
                hideLoading()
                val dto = data?.result
                callback(if (dto != null && dto.needGuide) dto.guideUrl else null)
            }

            override fun onError(request: MtopRequestInfo, code: String?, msg: String?) {
                hideLoading()
                callback(null)
            }
        })
    }

    private fun showLoading() {
        hideLoading()
        if (activity.isFinishing) return
        loadingDialog = LoadingDialog(activity).also { it.show() }
    }

    private fun hideLoading() {
        loadingDialog?.let { DialogDismisser.dismiss(it) }
        loadingDialog = null
    }

    companion object {
        /** The same endpoint as CommonApi.publishRoleCheck. */
        const val API_ROLE_CHECK = "mtop.jym.jymsell.item.publish.role.queryLingXiAccountGuide"
    }
}
