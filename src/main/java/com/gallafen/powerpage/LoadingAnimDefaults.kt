package com.gallafen.powerpage

/**
 * The PowerPage loading animation: no animation resource or file is shipped, so the container
 * falls back to its loading layout (see LoadingLayoutDefaults); the size is in dp.
 */
object LoadingAnimDefaults {
    const val ANIM_RES = 0
    const val ANIM_FILE = ""
    const val ANIM_WIDTH = 60
    const val ANIM_HEIGHT = 60
}
