package app.jym.router

import com.aligame.superlaunch.task.LaunchTask
import com.taobao.orange.OrangeConfig
import environment.AppContext
import logging.AppLogger

/**
 * Keeps the H5-instead-of-native switches of the router (favoriteJumpH5Enable, chatJumpH5Enable)
 * in step with the remote config group [GROUP]: each value lands in the key-value store, where the
 * router's FeatureToggles read it.
 */
class InitNavigationJumpH5ConfigTask : LaunchTask("InitNavigationJumpH5Config") {

    override fun run() {
        apply()
        OrangeConfig.getInstance().registerListener(arrayOf(GROUP), { group, _ -> if (group == GROUP) apply() }, false)
    }

    private fun apply() {
        val store = AppContext.getInstance().getKeyValueStorage()
        for (key in KEYS) {
            val value = OrangeConfig.getInstance().getConfig(GROUP, key, null) ?: continue
            store.put(key, value.trim().equals("true", ignoreCase = true))
        }
        AppLogger.info("InitNavigationJumpH5Config applied")
    }

    companion object {
        const val GROUP = "navigation_jump_h5"
        private val KEYS = listOf("favoriteJumpH5Enable", "chatJumpH5Enable")
    }
}
