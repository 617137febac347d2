package com.r2.diablo.sdk.passport.account.connect.entry

import android.net.Uri
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.links.DiablobaseLinksSettings

/**
 * The passport's part of link handling: links it takes before the app's own fallbacks. No passport
 * link form is known to the app yet, so every link is left to the app (first = false).
 */
object PassportLinkHandler {

    /** (true, action) when the passport takes [uri]; (false, null) leaves it to the app. */
    @JvmStatic
    fun handleUri(uri: Uri): Pair<Boolean, Navigation.Action?> = Pair(false, null)

    /** Adds the passport's link settings to the app's; none are needed beyond the app's own. */
    @JvmStatic
    fun configureLinks(builder: DiablobaseLinksSettings.Builder) {
    }
}
