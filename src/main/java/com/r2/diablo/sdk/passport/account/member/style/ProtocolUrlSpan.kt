package com.r2.diablo.sdk.passport.account.member.style

import android.content.Context
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.r2.diablo.sdk.passport.account.base.ktx.getThemeColor
import com.r2.diablo.sdk.passport.account.core.PassportEntry

/** An agreement name in the login page's text: shown in the theme colour, opens the agreement page. */
class ProtocolUrlSpan(private val url: String?, private val context: Context, private val isDialog: Boolean) : ClickableSpan() {

    override fun onClick(widget: View) {
        if (url.isNullOrEmpty()) return
        PassportEntry.routerUrl(url, Bundle().apply { putString("url", url) })
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = getThemeColor(context)
        // Inline text keeps plain names; in the dialog they are underlined to show they open a page.
        ds.isUnderlineText = isDialog
    }
}
