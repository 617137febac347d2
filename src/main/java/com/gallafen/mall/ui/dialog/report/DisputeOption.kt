package com.gallafen.mall.ui.dialog.report

/** One choice of the dispute (report) dialog, as answered by getDisputeOptions. */
class DisputeOption {
    var content: String? = null
    var isSelect: Boolean = false
}
