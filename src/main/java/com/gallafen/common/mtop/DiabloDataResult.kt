package com.gallafen.common.mtop

/**
 * The business payload most mtop APIs put in the reply's "data":
 * `{"result": <T>, "success": true, "code": "...", "msg": "..."}`.
 */
open class DiabloDataResult<T> {
    var result: T? = null
    var success: Boolean? = null
    var code: String? = null
    var msg: String? = null

    override fun toString(): String = "DiabloDataResult(result=$result, success=$success, code=$code, msg=$msg)"
}
