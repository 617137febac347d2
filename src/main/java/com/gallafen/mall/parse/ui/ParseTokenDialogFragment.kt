/*
 * Shows a centred dialog previewing a parsed share, with the sharer's avatar and name, a title, an
 * optional image, and buttons to cancel or follow the link. The share JSON travels in the fragment
 * arguments. onCreateDialog parses it, fills the inflated layout and wires the buttons before it
 * returns the dialog.
 */
package com.gallafen.mall.parse.ui

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager.BadTokenException
import android.widget.TextView
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.parse.ParseLayouts
import com.gallafen.mall.parse.ParseStyles
import com.gallafen.mall.parse.ResIds
import com.gallafen.mall.parse.bean.ParseSharePwdResult
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.JsonUtil
import app.keyboard.BaseDialog

class ParseTokenDialogFragment() : BaseWindowDialogFragment() {

    // Kept in the arguments, so the dialog the system restores after a recreation has them too.
    constructor(shareInfos: String?) : this() {
        arguments = Bundle().apply { putString("shareInfos", shareInfos) }
    }

    /**
     * Read from the arguments on each access, and null when the fragment was built without the
     * string constructor.
     */
    private val shareInfos: String?
        get() = arguments?.getString("shareInfos")

    /**
     * Only BadTokenException is caught, and the dialog is returned in every case, possibly without
     * content.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BaseDialog(activity, ParseStyles.parseStyle)
        try {
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(false)
            // Every later read of shareResult uses ?., so a null result gives null name and title
            // text and a hidden image.
            val shareResult = JsonUtil.parseObject(shareInfos, ParseSharePwdResult::class.java)

            val inflater = LayoutInflater.from(activity)
            // Inflating with a null parent drops any layout params declared on the root view.
            val root = inflater.inflate(ParseLayouts.parseLayout, null)

            val avatar: ImageLoadView = root.findViewById(ResIds.avatarId)
            val nickName: TextView = root.findViewById(ResIds.nameId)
            // Typed nullable so that a layout without the title view just leaves the title unset.
            val textTitle: TextView? = root.findViewById(ResIds.titleId)
            val image = root.findViewById<ImageLoadView>(ResIds.imageId)

            ImageUtils.loadImage(avatar, shareResult?.getSharerUserInfo()?.getAvatar())
            nickName.text = shareResult?.getSharerUserInfo()?.getName()
            textTitle?.text = shareResult?.getTitle()

            root.findViewById<View>(ResIds.cancelId).setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            root.findViewById<View>(ResIds.confirmId).setOnClickListener(View.OnClickListener {
                // Dismisses first, then navigates with the target URL.
                dialog.dismiss()
                Navigation.jumpTo(shareResult?.getTargetUrl(), null)
            })

            // A null or empty image sets GONE so the view takes no space; otherwise it is shown
            // and loaded.
            if (!TextUtils.isEmpty(shareResult?.getImage())){
                image.visibility = View.VISIBLE
                ImageUtils.loadImage(image, shareResult?.getImage())
            }else{
                image.visibility = View.GONE
            }
            val window = dialog.window
            window?.setGravity(Gravity.CENTER)
            window?.decorView?.setPadding(0, 0, 0, 0)
            dialog.setContentView(root)
        } catch (e: BadTokenException) {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A fixed 800, whatever the share content.
     */
    override fun getPriority(): Int {
        return 800
    }
}
