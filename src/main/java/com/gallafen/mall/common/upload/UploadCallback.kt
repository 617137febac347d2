package com.gallafen.mall.common.upload

/** Progress and outcome of one file upload. */
interface UploadCallback {
    fun onProgress(file: String?, current: Long, total: Long)

    fun onSuccess(file: String?, url: String?, fileSize: Long)

    fun onFail(file: String?, e: Exception?)
}
