// Stand-in for the Diablo hot-patch SDK's progress listener (not served by any registry).
package com.r2.diablo.hotpatch

interface DPatchListener {
    fun hasPatched(isInit: Boolean)

    fun patchStart()

    fun patchFailed(message: String?)

    fun patchSuccess()

    fun patching(step: String, desc: String)
}
