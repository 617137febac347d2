/*
 * Builds a cancelable dialog from a CardItem: its title, content and one text button per
 * buttonGroup entry, placed side by side in a horizontal container. The caller sets the three
 * public fields. dialogCardItem is read when the dialog is created, while lifecycleOwner and
 * rootMessage are read only when a button is clicked. A click hands the entry's eventInfo, with
 * the owner and message, to ButtonEventHandler.onButtonEvent, then dismisses. If dialogCardItem is
 * null, the title and content are null and no buttons are added.
 */
package com.gallafen.mall.im.viewholder

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import app.keyboard.BaseDialog
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import com.gallafen.mall.im.ImStyles
import com.gallafen.mall.im.R
import com.gallafen.mall.im.chat.list.CardItem
import com.gallafen.mall.im.viewmodel.MessageVo
import com.r2.diablo.arch.library.base.util.ViewUtils
import logging.AppLogger

class FunctionDialogFragment : BaseWindowDialogFragment() {

    var dialogCardItem: CardItem? = null
    /**
     * Both this field and rootMessage must be non-null when a button is clicked, or the event is
     * skipped and the dialog only closes.
     */
    var lifecycleOwner: LifecycleOwner? = null
    var rootMessage: MessageVo<CardItem>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        AppLogger.log("FunctionDialogFragment onCreateDialog")
        val dialog = BaseDialog(activity, ImStyles.dialogStyle)
        dialog.setContentView(R.layout.dialog_funtion_window)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        this.setCancelable(true)

        val title = dialog.findViewById<TextView>(R.id.title)
        val content = dialog.findViewById<TextView>(R.id.dialogContent)
        val buttonContainer = dialog.findViewById<LinearLayout>(R.id.buttonContainer)
        title.text = dialogCardItem?.getTitleString()
        content.text = dialogCardItem?.contentSpannable
        val split = dialogCardItem?.buttonGroup
        split?.forEachIndexed { index, btn ->
            // 添加分割线（除第一个按钮外）
            if (buttonContainer.childCount > 0) {
                val divider = View(requireContext()).apply {
                    setBackgroundColor(Color.parseColor("#E6E8EB"))
                }
                // The divider has a fixed width of 0.5dp converted to pixels and spans the full
                // row height.
                val dividerParams = LinearLayout.LayoutParams(
                    ViewUtils.dp2px(0.5f).toInt(), LinearLayout.LayoutParams.MATCH_PARENT
                )
                buttonContainer.addView(divider, dividerParams)
            }
            val button = TextView(requireContext()).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                // Only the first button uses highlightColor; every later one uses redColor.
                setTextColor(requireContext().resources.getColor(if(index == 0) R.color.highlightColor else R.color.redColor))
                text = btn.actionTitle
            }
            // A width of 0 with weight 1 makes the buttons split the space left after the
            // fixed-width dividers equally.
            val buttonParams = LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT
            ).apply {
                weight = 1f
            }

            buttonContainer.addView(button, buttonParams)
            // 设置点击回调
            button.setOnClickListener {
                // The mutable properties are copied into locals so the null check can smart-cast
                // them for the handler call.
                val lifecycleOwner = lifecycleOwner
                val rootMessage = rootMessage
                if (lifecycleOwner != null && rootMessage != null) {
                    btn.eventInfo?.let { eventInfo ->
                        ButtonEventHandler.onButtonEvent(eventInfo, lifecycleOwner, rootMessage)
                    }
                }
                // The dialog is dismissed even when no event is dispatched.
                dismiss()
            }
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPriority(): Int {
        return 10
    }
}
