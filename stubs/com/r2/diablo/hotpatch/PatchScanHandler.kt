// Stand-in for the Diablo hot-patch SDK's scan entry (not served by any registry).
package com.r2.diablo.hotpatch

/**
 * Takes a scanned code that asks for a test patch. No patch service runs here, so no code is a
 * patch code: every code is left to the caller.
 */
object PatchScanHandler {

    /** True when the code was a patch code and was taken; never here. */
    @JvmStatic
    fun handle(text: String?): Boolean = false
}
