package device

import security.SecurityHelper

/** Device identity values the servers ask for (the same values as SecurityHelper's). */
object DeviceIdentity {
    @JvmStatic
    fun getUmidToken(): String = SecurityHelper.getUmidToken()
}
