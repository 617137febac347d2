// Stand-in for the Taobao APM SDK's launch listener contract (not served by any registry).
package com.taobao.application.common

/**
 * Told the progress of each launch: [COLD] for the first activity of the process, [HOT] for a
 * return from the background; [STATUS_FIRST_DRAW] when the launched activity draws its first
 * frame, [STATUS_INTERACTIVE] when the main thread is idle after that.
 */
interface IAppLaunchListener {

    fun onLaunchChanged(launchType: Int, status: Int)

    companion object {
        const val COLD = 0
        const val HOT = 1

        const val STATUS_FIRST_DRAW = 1
        const val STATUS_INTERACTIVE = 2
    }
}
