/*
 * A chat input bar that inflates its own layout, sends typed text and picked photos through a
 * SendMessageViewModel, and keeps its controls in step with whether sending is allowed. It starts
 * with the text field and picture button disabled, and updateSendStatus either enables them or
 * hides them behind a limit message. bindViewModel must run before taps have any effect, since
 * every send goes through the nullable viewModel and is skipped while it is null. As its own
 * TextWatcher, it enables the send button only while the text holds a non-whitespace character.
 */
package com.gallafen.mall.im.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import logging.AppLogger
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.mall.im.R
import com.gallafen.mall.im.bean.GoodsChatDialogHintEnum
import com.gallafen.mall.im.bean.SendMessageStatusDTO
import com.gallafen.mall.im.viewmodel.SendMessageViewModel
import com.gallafen.picture.api.IPictureService
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener

class SendMessageComponents @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), TextWatcher {

    /**
     * Set only by bindViewModel, and null until then.
     */
    private var viewModel: SendMessageViewModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.message_send_layout, this)

        findViewById<ImageView>(R.id.img_picture)?.setOnClickListener {
            val instance = ServiceLocator.get(IPictureService::class.java)

            // The picker's result bundle is read under the key state_selection, and its parcelable
            // list is passed to sendImageMessage; a null bundle sends nothing.
            instance?.selectPhotos(context, 9, 1024 * 1024 * 10, object : IResultListener() {
                override fun onResult(resultData: Bundle?) {
                    if (resultData != null) {
                        viewModel?.sendImageMessage(context, resultData.getParcelableArrayList("state_selection"))
                    }
                }
            })
        }

        findViewById<EditText>(R.id.messageEdit)?.addTextChangedListener(this@SendMessageComponents)

        findViewById<ButtonView>(R.id.btn_send)?.setOnClickListener {
            findViewById<EditText>(R.id.messageEdit)?.text?.let {
                // Only trailing newlines are removed, so trailing spaces are sent as typed: "hi
                // \n\n" is sent as "hi ". Text made only of newlines ends up empty and is logged
                // instead of sent.
                val trimEnd = it.trimEnd('\n')
                val content = trimEnd.toString()
                if (TextUtils.isEmpty(content)) {
                    AppLogger.e("不能发送空消息")
                } else {
                    viewModel?.sendTextMessage(content)
                    // Clearing the field fires afterTextChanged, which turns the send button off
                    // again.
                    findViewById<EditText>(R.id.messageEdit)?.text?.clear()
                }
            }
        }

        // Long press on the picture button sends a debug function message
        findViewById<ImageView>(R.id.img_picture).setOnLongClickListener {
            viewModel?.sendCommonFunctionMessageDebug()
            true
        }

        // All inputs start disabled until updateSendStatus reports the can-send code.
        findViewById<EditText>(R.id.messageEdit).isEnabled = false
        findViewById<ButtonView>(R.id.btn_send).isEnabled =
            findViewById<EditText>(R.id.messageEdit).text.trimEnd().isNotEmpty()
        findViewById<ImageView>(R.id.img_picture).isEnabled = false

    }

    /**
     * Stores the view model and hands it the proxy and page stat provider to set up sending; call
     * it before the user can tap any control.
     */
    fun bindViewModel(viewModel: SendMessageViewModel?, messageModuleProxy: MessageModuleProxy, pageStatProvider: PageStatProvider) {
        this@SendMessageComponents.viewModel = viewModel
        viewModel?.initSendMessage(messageModuleProxy, pageStatProvider)

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Whitespace-only text such as "  \n" trims to empty and leaves the send button disabled.
     */
    override fun afterTextChanged(s: Editable?) {
        val trimEnd = s?.trimEnd()
        val isEnable = trimEnd?.isNotEmpty() == true
        findViewById<ButtonView>(R.id.btn_send)?.isEnabled = isEnable
    }

    fun updateSendStatus(sendMessageStatusDTO: SendMessageStatusDTO?) {
        // A null DTO or any other code, including a null code, takes the limit branch.
        if (sendMessageStatusDTO?.code == GoodsChatDialogHintEnum.CAN_SEND_MESSAGE.code) {
            findViewById<EditText>(R.id.messageEdit).isEnabled = true
            // Recomputed here because init forced the button off, and text may already be present.
            findViewById<ButtonView>(R.id.btn_send).isEnabled =
                findViewById<EditText>(R.id.messageEdit).text.trimEnd().isNotEmpty()
            findViewById<ImageView>(R.id.img_picture).isEnabled = true
            findViewById<Group>(R.id.group).visibility = View.VISIBLE
            findViewById<TextView>(R.id.limit_message).visibility = View.GONE
        } else {
            findViewById<Group>(R.id.group).visibility = View.GONE
            findViewById<TextView>(R.id.limit_message).visibility = View.VISIBLE
            // Falls back to a fixed text when the DTO or its errorMsg is null.
            findViewById<TextView>(R.id.limit_message)?.text = sendMessageStatusDTO?.errorMsg ?: "你已被禁言"
        }
    }
}
