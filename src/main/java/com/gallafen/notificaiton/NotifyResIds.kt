package com.gallafen.notificaiton

import com.vip.gcmall.R

/** Layouts of the notification prompts. */
object NotifyLayoutIds {
    @JvmField val guideOpenNotify = R.layout.notify_guide_open
}

/** Views of the notification prompts. */
object NotifyViewIds {
    @JvmField val cancelButton = R.id.notify_cancel_button
    @JvmField val openButton = R.id.notify_open_button
}
