// Stand-in for the Diablobase SDK's performance-settings DSL (not served by any registry).
package com.r2.diablo.base.perf.ktx

import com.r2.diablo.base.perf.DiablobasePerfSettings

fun perfSettings(init: DiablobasePerfSettings.Builder.() -> Unit): DiablobasePerfSettings =
    DiablobasePerfSettings.Builder().apply(init).build()
