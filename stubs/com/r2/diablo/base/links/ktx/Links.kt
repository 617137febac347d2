// Stand-in for the Diablobase SDK's links Kotlin entries (not served by any registry).
package com.r2.diablo.base.links.ktx

import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.DiablobaseLinks
import com.r2.diablo.base.links.DiablobaseLinksSettings

val Diablobase.links: DiablobaseLinks
    get() = DiablobaseLinks.getInstance()

fun linksSettings(init: DiablobaseLinksSettings.Builder.() -> Unit): DiablobaseLinksSettings =
    DiablobaseLinksSettings.Builder().apply(init).build()
