package connectmodel

/** Why a connect login step failed. */
class ConnectError(val code: String?, val msg: String?) {
    override fun toString(): String = "ConnectError($code, $msg)"
}
