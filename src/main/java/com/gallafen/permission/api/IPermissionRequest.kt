package com.gallafen.permission.api

/**
 * One permission request, built from IPermissionService.with(context): set the answer callback,
 * whether a denied request may be asked again, then request.
 */
interface IPermissionRequest {
    fun setWhetherRetry(retry: Boolean): IPermissionRequest

    fun setOnResultCallback(callback: OnResultCallback?): IPermissionRequest

    fun request(vararg permissions: String)
}
