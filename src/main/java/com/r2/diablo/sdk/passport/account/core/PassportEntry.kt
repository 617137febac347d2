package com.r2.diablo.sdk.passport.account.core

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.api.dto.response.login.LoginRespDTO
import com.r2.diablo.sdk.passport.account.base.PassportAbility
import com.r2.diablo.sdk.passport.account.base.log.PassportLog
import com.r2.diablo.sdk.passport.account.core.util.PassportCookieUtil
import com.r2.diablo.sdk.passport.account_container.IPassportContainerAdapter
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.container_abstract.OldLoginStGetter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IExternalAbilityAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IMTopParamsAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INativeStateAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.INavigatorAdapter
import com.r2.diablo.sdk.passport.container_abstract.adapter.IWebContainerAdapter
import com.r2.diablo.sdk.passport.container_abstract.config.LoginOpenConfig
import com.taobao.orange.OrangeConfig
import passport.ContainerConfig

/**
 * The passport's entry points: the host's container adapter and configuration (set when the
 * container is initialised), the grey-release switches, the session hand-over to the web cookies,
 * and opening passport pages and web pages through the host.
 */
object PassportEntry {
    /** Orange namespace and key of the passport grey level; level 0 downgrades the passport. */
    const val GRAY_NAMESPACE = "passport_account_switch"
    const val GRAY_KEY = "passport_gray_level"
    private const val LOCAL_GRAY_KEY = "passport_local_gray"

    @Volatile
    private var containerAdapter: IPassportContainerAdapter? = null

    @Volatile
    private var containerConfig: ContainerConfig? = null

    @Volatile
    private var defaultGray = 0

    /** Used until the host binds its adapter: passport pages cannot open, the style is the default. */
    private val emptyAdapter = object : IPassportContainerAdapter {
        private val config = LoginOpenConfig()
        override fun getWebContainerAdapter(): IWebContainerAdapter? = null
        override fun getExternalAbilityAdapter(): IExternalAbilityAdapter? = null
        override fun getLoginOpenConfig(): LoginOpenConfig = config
        override fun getMTopParamsAdapter(): IMTopParamsAdapter? = null
        override fun getNativeStateAdapter(): INativeStateAdapter? = null
        override fun getNavigatorAdapter(): INavigatorAdapter? = null
        override fun getOldLoginStGetter(): OldLoginStGetter? = null
    }

    @JvmStatic
    fun bind(config: ContainerConfig, adapter: IPassportContainerAdapter) {
        containerConfig = config
        containerAdapter = adapter
    }

    @JvmStatic
    fun getContainerAdapter(): IPassportContainerAdapter = containerAdapter ?: emptyAdapter

    @JvmStatic
    fun getContainerAdapterOrNull(): IPassportContainerAdapter? = containerAdapter

    @JvmStatic
    fun getContainerConfig(): ContainerConfig =
        containerConfig ?: ContainerConfig(null, false, null, null, null, null, null, null, null)

    /** Marks this device as taking part in the passport grey release. */
    @JvmStatic
    fun setLocalPassportGray() {
        DiablobaseLocalStorage.getInstance().put(LOCAL_GRAY_KEY, true)
    }

    @JvmStatic
    fun isLocalPassportGray(): Boolean = DiablobaseLocalStorage.getInstance().getBool(LOCAL_GRAY_KEY, false)

    /** The grey level used while the remote configuration names none. */
    @JvmStatic
    fun setOrangePassportDefaultGray(level: Int) {
        defaultGray = level
    }

    /** The passport grey level: the remote value, else the default the host set. */
    @JvmStatic
    fun getPassportGrayLevel(): Int =
        OrangeConfig.getInstance().getConfig(GRAY_NAMESPACE, GRAY_KEY, null)?.trim()?.toIntOrNull() ?: defaultGray

    /** Downgraded (the passport components are off) when the grey level is 0 or less. */
    @JvmStatic
    fun isDowngrade(): Boolean = getPassportGrayLevel() <= 0

    /** The new session: kept for the web container and written into the web cookie stores. */
    @JvmStatic
    fun notifyPassportInfo(loginTicket: LoginRespDTO?) {
        val sessionInfo = loginTicket?.sessionInfo ?: return
        PassportAbility.getInstance().sessionInfo = sessionInfo
        try {
            PassportCookieUtil.setPassportCookie(sessionInfo)
        } catch (e: Exception) {
            PassportLog.error("notifyPassportInfo: cookies not written: $e")
        }
    }

    /** Opens the passport page [fragmentClass] through the host's navigator. */
    @JvmStatic
    @JvmOverloads
    fun navigation(fragmentClass: Class<out Fragment>, bundle: Bundle?, listener: IResultListener? = null) {
        val navigator = getContainerAdapter().getNavigatorAdapter()
        if (navigator == null) {
            PassportLog.error("navigation: no navigator to open ${fragmentClass.name}")
            listener?.onResult(null)
            return
        }
        navigator.navigation(fragmentClass.name, bundle ?: Bundle(), listener)
    }

    /** Opens a web page of the passport through the host's web container. */
    @JvmStatic
    @JvmOverloads
    fun routerUrl(url: String?, bundle: Bundle?, listener: IResultListener? = null) {
        val web = getContainerAdapter().getWebContainerAdapter()
        if (url.isNullOrEmpty() || web == null) {
            PassportLog.error("routerUrl: cannot open $url")
            listener?.onResult(null)
            return
        }
        web.openUrl(url, bundle ?: Bundle(), listener)
    }

    /** The host's current activity, when it tells it. */
    @JvmStatic
    fun getCurrentActivity(): Activity? = getContainerAdapter().getNativeStateAdapter()?.getCurrentActivity()
}
