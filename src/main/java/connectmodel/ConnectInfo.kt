package connectmodel

/** One connect login: which app it comes from, the connect code and scene, and whether it is an SMS-code login. */
class ConnectInfo @JvmOverloads constructor(
    var fromBizId: String? = null,
    var connectCode: String? = null,
    var connectScene: String? = null,
    private var vcodeLogin: Boolean = false
) {
    fun isVcodeLogin(): Boolean = vcodeLogin

    override fun toString(): String = "ConnectInfo(from=$fromBizId, scene=$connectScene, vcode=$vcodeLogin)"
}
