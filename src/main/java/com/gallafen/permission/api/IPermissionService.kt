package com.gallafen.permission.api

import android.content.Context
import com.r2.diablo.base.webview.handler.BaseBridgeHandler

/**
 * Runtime permissions: whether they are granted, asking for them, and the web pages'
 * requestPermission / hasPermission bridge actions.
 */
interface IPermissionService {
    fun isPermissionGranted(context: Context?, vararg permissions: String): Boolean

    fun with(context: Context?): IPermissionRequest

    fun getPermissionBridgeHandler(): BaseBridgeHandler?
}
