/*
 * Builds a centred, full-width dialog for saving an image and hands save clicks to a
 * caller-supplied listener. onCreateDialog creates a SaveImageDialog, whose constructor sizes and
 * centres its window. It then inflates the layout, wires the touch area, save button and cancel
 * button, and sets the result as the dialog's content. The listener is read only when the save
 * button is clicked, so it can be assigned any time before that.
 */
package com.gallafen.mall.picture.matisse.internal.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cb.DialogLayouts
import cb.DialogStyles
import cb.DialogViewIds
import com.gallafen.base.uikit.dialog.BaseWindowDialogFragment
import app.keyboard.BaseDialog

/**
 * 保存图片对话框
 */
class SaveImageDialogFragment : BaseWindowDialogFragment() {

    /**
     * Called with the dialog and which = 0 on save; while null, save clicks do nothing and the
     * dialog stays open.
     */
    var saveListener: DialogInterface.OnClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = SaveImageDialog(context)
        val contentView = LayoutInflater.from(context).inflate(
            DialogLayouts.saveImage, null
        )
        // Touching this area closes the dialog if it is showing; returning false lets the touch
        // carry on to the view's normal handling.
        contentView.findViewById<View>(DialogViewIds.touchView).setOnTouchListener { _, _ ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
            false
        }
        contentView.findViewById<TextView>(DialogViewIds.saveButton).apply {
            text = "保存"
            // Saving does not dismiss the dialog here, so closing it after a save is up to the
            // listener.
            setOnClickListener { view -> saveListener?.onClick(dialog, 0) }
        }
        contentView.findViewById<View>(DialogViewIds.cancelButton)?.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class SaveImageDialog(context: Context?) : BaseDialog(context, DialogStyles.dialogTheme) {
        init {
            setupWindow()
        }

        private fun setupWindow() {
            window?.let {
                // Padding is cleared and width set to MATCH_PARENT so the content fills the
                // window's full width, while height wraps the content.
                it.decorView.setPadding(0, 0, 0, 0)
                val attr = it.attributes
                attr.run {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    // Writing the attributes back is what applies the changed width and height to
                    // the window.
                    it.attributes = this
                }
                it.setGravity(Gravity.CENTER)
            }
            // 默认可取消
            this.setCancelable(true)
        }
    }
}
