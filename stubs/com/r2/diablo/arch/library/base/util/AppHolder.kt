// Stand-in helper of the Diablo base library: the process's Application (not served by any registry).
package com.r2.diablo.arch.library.base.util

import android.app.Application

/** The process's Application, as the Android runtime reports it. */
internal object AppHolder {
    fun application(): Application =
        Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application
}
