package com.gallafen.privacy

import com.vip.gcmall.R

/** Layouts of the privacy dialogs. */
object PrivacyDialogLayouts {
    @JvmField val USER_DIALOG = R.layout.privacy_user_dialog
    @JvmField val USER_PROTOCOL_DIALOG = R.layout.privacy_protocol_dialog
    @JvmField val dialog_privacy_update = R.layout.dialog_privacy_update
}

/** View ids in the privacy dialogs (the upper- and lower-case names are the same views). */
object PrivacyDialogIds {
    @JvmField val TITLE = R.id.privacy_title
    @JvmField val CONTENT = R.id.privacy_content
    @JvmField val AGREE_BUTTON = R.id.privacy_agree
    @JvmField val DISAGREE_BUTTON = R.id.privacy_disagree
    @JvmField val LOADING = R.id.privacy_loading
    @JvmField val WEB = R.id.privacy_web
    @JvmField val CLOSE = R.id.privacy_close
    @JvmField val title = R.id.privacy_title
    @JvmField val content = R.id.privacy_content
    @JvmField val agree = R.id.privacy_agree
    @JvmField val disagree = R.id.privacy_disagree
}

/** Theme of the privacy dialogs. */
object PrivacyDialogStyles {
    @JvmField val DIALOG_STYLE = R.style.PrivacyDialog
    @JvmField val dialog = R.style.PrivacyDialog
}

/** Texts of the privacy dialogs; "^1" stands for the protocol links. */
object PrivacyStrings {
    @JvmField val PRIVACY_CONTENT = R.string.privacy_content
    @JvmField val SECOND_PRIVACY_CONTENT = R.string.second_privacy_content
    @JvmField val privacy_update_content = R.string.privacy_update_content
    @JvmField val second_privacy_content = R.string.second_privacy_content
}

/** The protocols' names and their pages, paired by position. */
object PrivacyArrays {
    @JvmField val PRIVACY_PROTOCOLS = R.array.privacy_protocols
    @JvmField val PRIVACY_URL_LIST = R.array.privacy_url_list
}

object PrivacyColors {
    @JvmField val LINK_COLOR = R.color.privacy_link_color
}
