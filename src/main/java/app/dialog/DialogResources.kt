package app.dialog

import com.vip.gcmall.R

/** Layout of the top message dialog (MessageDialog). */
object DialogLayouts {
    @JvmField val messageDialog = R.layout.message_dialog
}

/** Views of the top message dialog. */
object DialogIds {
    @JvmField val title = R.id.message_dialog_title
    @JvmField val message = R.id.message_dialog_message
}
