/*
 * Shows and edits the signed-in user's profile page: the uid with a copy button, the avatar, the
 * nickname and two verification rows. Each time the page comes to the foreground, it fetches the
 * profile detail from UserCenterApi, and updateView fills the rows and stores the result in
 * infoDetail for the avatar picker. All taps go through onClick, which opens the nickname editor,
 * the certification page, or one of two avatar flows chosen by ConfigCenter. Both avatar flows end
 * in updateMemberAvatar, which sends the new URL to the login service, while showLoading and
 * hideLoading bracket that work around the one loadingDialog field.
 */
package com.gallafen.mall.userdetail

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import logging.AppLogger
import com.gallafen.base.uikit.dialog.LoadingDialog
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.mtop.MtopClient
import com.gallafen.common.mtop.launchAndCollect
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.common.upload.AvatarUploader
import com.gallafen.mall.common.upload.UploadCallback
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.login.api.callback.SimpleCallback
import com.gallafen.mall.ui.CommonActionBarComponent
import com.gallafen.mall.ui.dialog.DialogDismisser
import com.gallafen.mall.usercenter.ColorResIds
import com.gallafen.mall.usercenter.DrawableIds
import com.gallafen.mall.usercenter.UserCenterApi
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.UserCenterLayouts
import com.gallafen.mall.usercenter.api.model.UserInfoDetail
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener
import app.jym.router.JymNavigation
import navigation.PageNavigator
import params.PageParamsBuilder
import logging.Logger
import vg.ConfigCenter

class UserDetailFragment : BaseBizRootViewFragment() {
    /**
     * Last profile passed to updateView, including null. Its avatar seeds SelectAvatarFragment, so
     * that page gets no current avatar before the first successful fetch.
     */
    private var infoDetail: UserInfoDetail? = null
    /**
     * Assigned in onInitView before initView registers listeners, and onClick matches the avatar
     * tap against this exact instance.
     */
    private var avatarIv: ImageView? = null
    /**
     * At most one dialog is referenced at a time, because showLoading dismisses the current one
     * before creating another.
     */
    private var loadingDialog: LoadingDialog? = null

    private fun checkUserInfo() {
        // Returns without a request when the fragment has no view, since the result is written
        // straight into views.
        val view = view ?: return

        // Collection is bound to viewLifecycleOwner rather than to the fragment itself.
        launchAndCollect(viewLifecycleOwner, {
            MtopClient.create(UserCenterApi::class.java).getUserInfoDetail()
        }) {
            onSuccess { data ->
                val loginService = ServiceLocator.get(ILoginService::class.java)
                val userInfo = loginService?.userInformation
                Logger.log("JYM_NEW_LOGIN: check userInfo: userInfo:$data, $userInfo")
                updateView(data)
            }
            // On failure nothing is cleared, so the page keeps whatever the previous fetch
            // displayed.
            onError { code, message -> Logger.logError("JYM_NEW_LOGIN: getInfoError:$code, $message") }
        }
    }


    private fun initToolbar() {
        requireView().findViewById<CommonActionBarComponent>(UserCenterIds.actionBar).setTitle("个人资料")
        // Both the shown uid and the copied uid are read from UserLoginHelper when used, not from
        // infoDetail.
        requireView().findViewById<TextView>(UserCenterIds.uidTv).text = UserLoginHelper.getUid()
        requireView().findViewById<TextView>(UserCenterIds.copyUidTv)?.setOnClickListener {
            val cm = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // 将文本内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("text", UserLoginHelper.getUid()))
            // Each copy also reports a click with the spm built from the key "uid".
            StatTracker.instance()
                .click(
                    generateCurrentSpm("uid"),
                    this@UserDetailFragment
                )
                .send()
            AppLogger.toast("复制成功!")
        }
    }

    private fun initView() {
        // The fragment itself is the listener for all four targets, and onClick tells them apart
        // by view identity.
        requireView().findViewById<TextView>(UserCenterIds.realNameTv).setOnClickListener(this)
        requireView().findViewById<TextView>(UserCenterIds.nickNameTv).setOnClickListener(this)
        requireView().findViewById<TextView>(UserCenterIds.certTv).setOnClickListener(this)
        // This is a null-safe call, so the avatar would silently get no listener if avatarIv were
        // unassigned; onInitView sets it first for that reason.
        avatarIv?.setOnClickListener(this)

    }

    override fun onInitView(view: View) {

        avatarIv = view.findViewById(UserCenterIds.avatarView)

        initToolbar()
        initView()
        // The loading layout is hidden at once, and profile data only arrives through the fetch in
        // onForeground.
        requireView().findViewById<RelativeLayout>(UserCenterIds.loadingLayout)
            .setVisibility(View.GONE)

    }

    override fun onForeground() {
        super.onForeground()
        // Refetching on every foreground picks up changes made on other pages, such as
        // certification, once the user returns here.
        checkUserInfo()
    }


    private fun showLoading() {
        // Dismissing first keeps a single dialog on screen when another upload starts before the
        // last one ends.
        hideLoading()
        activity?.let {
            loadingDialog = LoadingDialog(it)
            loadingDialog?.setMessage("上传中")
            loadingDialog?.show()
        }
    }

    override fun onClick(v: View?) {
        // Views are compared by identity with fresh lookups. Realname clicks are ignored.
        if (v === requireView().findViewById<TextView>(UserCenterIds.realNameTv)) {
            // 实名认证项点击不做处理
        } else if (v === requireView().findViewById<TextView>(UserCenterIds.certTv)) {
            // The certification page opens under the tag "authentication", and this page only sees
            // its effect through the refetch in onForeground.
            PageNavigator.navigate(
                JymNavigation.getAliCertPage(),
                this,
                "authentication"
            )
                .jumpTo()
        }
        else if (v === requireView().findViewById<TextView>(UserCenterIds.nickNameTv)) {
            // The current nickname text is passed as "data". On return, a non-null "KEY_NICKNAME"
            // replaces the label directly, with no refetch.
            GundamEnvironmentHolder.get().navigator.startFragmentForResult(
                ChangeNicknameFragment::class.java.name,
                PageParamsBuilder().put("data", requireView().findViewById<TextView>(UserCenterIds.nickNameTv).text?.toString()).build(),
                object : IResultListener() {
                    override fun onResult(result: Bundle?) {
                        result?.getString("KEY_NICKNAME")?.let {
                            requireView().findViewById<TextView>(UserCenterIds.nickNameTv).text = it
                        }
                    }
                })
        }
        else if (v === avatarIv) {
            // With the downgrade flag set, a local photo is picked and uploaded; otherwise
            // SelectAvatarFragment returns a URL and no upload happens.
            if (ConfigCenter.get().isDowngrade) {
                val service = ServiceLocator.get(
                    IPictureService::class.java
                )
                // The arguments 1 and 1024*1024*50 (52,428,800) go to selectPhotos as they stand.
                // The loading dialog is not shown here; uploadAvatar shows it only once a path
                // list comes back.
                service?.selectPhotos(
                    activity, 1, 1024 * 1024 * 50,
                    object : IResultListener() {
                        override fun onResult(result: Bundle?) {
                            if (result == null) {
                                return
                            }
                            // 图片选择的界面返回选中的图片文件 List
                            val object_key = result.getStringArrayList("extra_result_selection_path")

                            uploadAvatar(
                                object_key
                            )
                        }
                    })
            } else {
                GundamEnvironmentHolder.get().navigator.startFragmentForResult(
                    SelectAvatarFragment::class.java.name,
                    PageParamsBuilder().put(SelectAvatarFragment.PARAMS_CURRENT_AVATAR, infoDetail?.avatar).build(),
                    object : IResultListener() {
                        override fun onResult(
                            result: Bundle?
                        ) {
                            if (result == null) {
                                return
                            }
                            // A null or empty "currentAvatar" starts neither the dialog nor a
                            // request.
                            val currentAvatar = result.getString("currentAvatar")
                            if (currentAvatar != null && currentAvatar.isNotEmpty()) {
                                showLoading()
                                updateMemberAvatar(currentAvatar)
                            }
                        }
                    })
            }

        }
    }

    /**
     * 更新用户头像，就是使用在线的图片地址
     */
    private fun updateMemberAvatar(avatarUrlInOSS: String?) {
        // A null URL, for example an upload success that carries no url, sends nothing.
        if (avatarUrlInOSS == null) {
            return
        }
        val loginService = ServiceLocator.get(ILoginService::class.java)
        // Without a login service no request is made and neither callback below runs.
        if (loginService != null) {
            // Both outcomes close the dialog opened by whichever avatar flow led here and report
            // an upload_success or upload_failed event. The profile rows are not refetched here.
            loginService.updateUserPicUrl(avatarUrlInOSS, object : SimpleCallback<Int?>() {
                override fun onSuccess(result: Int?) {
                    AppLogger.toast("头像更新成功，等待审核")
                    hideLoading()
                    StatTracker.event("upload_success").send()
                }

                override fun onFailed(code: String?, message: String?) {
                    AppLogger.toast("$message")
                    hideLoading()
                    StatTracker.event("upload_failed").param("code", code).param("message", message).send()
                }

            })
        }
    }


    /**
     * Shared by every upload that uploadAvatar starts, and progress is only logged.
     */
    private var uploadCallback: UploadCallback = object : UploadCallback {
        override fun onProgress(file: String?, current: Long, total: Long) {
            Logger.log("JYM_NEW_LOGIN: uploadAvatar onProgress:$file, $current, $total")
        }

        override fun onSuccess(
            file: String?,
            url: String?,
            fileSize: Long
        ) {
            // 更新图像
            Logger.log("JYM_NEW_LOGIN: uploadAvatar onSuccess:$file, $url, $fileSize")
            // The uploaded file's URL goes through the same server update as a picked avatar,
            // which is where the dialog closes.
            updateMemberAvatar(url)
        }

        override fun onFail(file: String?, e: Exception?) {
            Logger.log("JYM_NEW_LOGIN: uploadAvatar onFail:$file, $e")
            // The dialog must close here, because updateMemberAvatar is never reached on this
            // path.
            hideLoading()
            StatTracker.event("upload_failed").param("message", e?.message).send()
        }
    }

    private fun uploadAvatar(object_key: ArrayList<String>?) {
        // A null or empty selection shows a toast and no dialog. For a list of two paths, only the
        // path at index 0 is uploaded.
        if (object_key != null && object_key.size != 0) {
            val file = object_key[0]
            showLoading()
            Logger.log("JYM_NEW_LOGIN: uploadAvatar:$file")
            StatTracker.event("upload_start").send()
            AvatarUploader.upload(file, uploadCallback)
        } else {
            AppLogger.toast("未选中图片")
        }
    }

    fun updateView(self: UserInfoDetail?) {
        Logger.log("JYM_NEW_LOGIN:updateView:$self")
        // Stored even when null, which clears the current avatar later handed to
        // SelectAvatarFragment.
        infoDetail = self
        if (self != null) {
            // Each verification row maps true to a hidden arrow and "已认证", and false to a visible
            // arrow and "未认证"; the cert row below follows the same rule.
            if (self.realName) {
                requireView().findViewById<View>(UserCenterIds.realNameArrow).visibility =
                    View.GONE
                requireView().findViewById<TextView>(UserCenterIds.realNameTv).text =
                    "已认证"
            } else {
                requireView().findViewById<View>(UserCenterIds.realNameArrow).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(UserCenterIds.realNameTv).text =
                    "未认证"
            }

            if (self.cert) {
                requireView().findViewById<View>(UserCenterIds.certArrow).visibility = View.GONE
                requireView().findViewById<TextView>(UserCenterIds.certTv).text =
                    "已认证"
            } else {
                requireView().findViewById<View>(UserCenterIds.certArrow).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(UserCenterIds.certTv).text =
                    "未认证"
            }

        }
        // Runs even for a null profile, so the avatar stays as it is and the nickname falls back
        // to the login helper's value or null.
        updateInfo(self?.avatar, self?.name)
    }

    private fun updateInfo(
        profileUrl: String?,
        nickname: String?
    ) {
        // A null URL keeps the current image instead of showing the placeholder.
        if (profileUrl != null) {
            ImageUtils.load(
                avatarIv,
                profileUrl,
                ImageUtils.options().placeholder(DrawableIds.defaultAvatar)
            )
        }
        // The login helper's nickname takes precedence, and the server name is used only when the
        // helper returns null. For example, helper "A" with server "B" shows "A".
        requireView().findViewById<TextView>(UserCenterIds.nickNameTv).text =
            UserLoginHelper.getLoginNickName() ?: nickname

    }

    /**
     * Called at the end of every avatar path after showLoading, and it does nothing until a dialog
     * has been created.
     */
    private fun hideLoading() {
        loadingDialog?.let {
            DialogDismisser.dismiss(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNewIntent(bundle: Bundle?) {
        super.onNewIntent(bundle)
        // A new intent is only logged, so the page keeps its current state.
        Logger.log("OnNewIntent:$bundle")
    }

    override fun getContentLayout(): Int {
        return UserCenterLayouts.USER_DETAIL
    }

    override fun getPageBgColor(): Int {
        return resources.getColor(ColorResIds.pageBackground)
    }

    /**
     * Points the base class's immersive handling at the same action bar whose title initToolbar
     * sets.
     */
    override fun getCustomImmerseViewId(): Int {
        return UserCenterIds.actionBar
    }

    override fun isImmerse(): Boolean {
        return true
    }

    override fun getBizLogPageName(): String {
        return "personal_data"
    }

}
