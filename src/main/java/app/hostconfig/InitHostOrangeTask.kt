/*
 * Startup task that listens to the Orange namespace "tanHaoHost". On every update, it reads the
 * "web_host" key, which defaults to "0", parses it as an integer and stores it under
 * "host_env_multiple_web_host" in the app's key-value storage, overwriting the stored value.
 */
package app.hostconfig

import com.aligame.superlaunch.task.o_2
import com.taobao.orange.OrangeConfig
import environment.AppContext
import logging.AppLogger

/**
 * 初始化Web host
 *
 */
class InitHostOrangeTask : o_2("InitHostOrange") {

    override fun run() {
        AppLogger.info("InitHostOrange")
        OrangeConfig.getInstance().registerListener(arrayOf("tanHaoHost"), { configName: String?, configSet: Map<String, String>? -> applyWebHostConfig(configName, configSet) }, false)
    }

    companion object {
        /**
         * 处理 web host 配置
         *
         */
        private fun applyWebHostConfig(configName: String?, configSet: Map<String, String>?) {
            // Only updates for this namespace are handled.
            if ("tanHaoHost" != configName) return
            AppLogger.info("InitHostOrangeConfig")
            try {
                val store = AppContext.getInstance().getKeyValueStorage()
                val config = OrangeConfig.getInstance().getConfig(configName, "web_host", "0")
                // For a value such as "2", 2 is stored. A value that is not a number throws here,
                // so nothing is written and the stored index stays as it was.
                val index = config.toInt()
                store.put("host_env_multiple_web_host", index)
            } catch (e: Exception) {
                return
            }
        }
    }
}
