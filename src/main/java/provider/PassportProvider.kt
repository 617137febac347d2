package provider

import com.gallafen.common.mtop.MtopClient
import com.r2.diablo.arch.component.mtopretrofit.retrofit2.MtopRetrofit
import com.r2.diablo.sdk.passport.account.base.api.member.PassportMemberApiKtx
import com.r2.diablo.sdk.passport.account.base.api.security2.SecurityThirdPartyApiKtx
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import mtopsdk.mtop.intf.Mtop

/**
 * The passport's mtop services, made on the mtop instance the host names through its
 * IMTopParamsAdapter (the app's own instance when the host names none).
 */
object PassportProvider {
    private var retrofit: MtopRetrofit? = null
    private var instanceId: String? = null

    @Synchronized
    private fun retrofit(): MtopRetrofit {
        val id = PassportEntry.getContainerAdapterOrNull()?.getMTopParamsAdapter()?.getMtopInstanceId()
            ?: MtopClient.INSTANCE_ID
        val current = retrofit
        if (current != null && id == instanceId) {
            return current
        }
        return MtopRetrofit(Mtop.instance(id)).also {
            retrofit = it
            instanceId = id
        }
    }

    @JvmStatic
    fun memberApi(): PassportMemberApiKtx = retrofit().create(PassportMemberApiKtx::class.java)

    @JvmStatic
    fun securityApi(): SecurityThirdPartyApiKtx = retrofit().create(SecurityThirdPartyApiKtx::class.java)

    /** Any other passport service interface, on the same mtop instance. */
    @JvmStatic
    fun <T> api(service: Class<T>): T = retrofit().create(service)
}
