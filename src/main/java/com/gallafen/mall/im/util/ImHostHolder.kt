/*
 * Keeps one ImHostConfig named im_host for the process and hands it out.
 */
package com.gallafen.mall.im.util

import app.hostconfig.AppConfig

object ImHostHolder : AppConfig() {
    private val imHostConfig = ImHostConfig("im_host")

    fun getImHostConfig(): ImHostConfig {
        return imHostConfig
    }

}
