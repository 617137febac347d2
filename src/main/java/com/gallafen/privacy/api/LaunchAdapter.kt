/*
 * Single-method hook for launch-time initialization, supplied through
 * IPrivacyService.setLaunchAdapter.
 */
package com.gallafen.privacy.api

interface LaunchAdapter {

    /**
     * 执行启动时需要的初始化操作
     */
    fun executeLaunchInit()
}
