/*
 * Loads the passport login configuration from OrangeConfig and publishes it through one lazily
 * created shared object. refresh starts one background coroutine that handles each key in a fixed
 * order. For each key it reads the remote string and parses it with fastjson. On success it
 * mirrors the raw string into DiablobaseLocalStorage preferences under "<namespace>_<key>". On a
 * blank or unparseable value it falls back to that cached copy, then to a built-in default.
 * Results go into the shared AccountOrangeConfig, which the getters only read, so they see older
 * values until the coroutine reaches each assignment.
 */
package com.r2.diablo.sdk.passport.account.member.config

import com.alibaba.fastjson.JSON
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import com.taobao.orange.OrangeConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import commonutil.DeviceUtil
import logging.AppLogger

/**
 * The constructor is private, so objects are created only through the companion's lazy instance,
 * and every caller shares one accountConfig.
 */
class AccountConfigFetch private constructor() {
    /**
     * This is the only state of the class. The refresh coroutine writes it on an IO thread, and
     * the accessors below read it from whatever thread calls them.
     */
    private val accountConfig = AccountOrangeConfig()

    /**
     * Returns the list stored by the last refresh that reached its assignment. It is null when
     * preferences were unavailable or the cache read threw.
     */
    val licenseList: List<LicenseInfo>?
    get() = accountConfig.licenseList

    /**
     * Returns at once because the work runs asynchronously. A caller that reads licenseList right
     * after this may still get the earlier value.
     */
    fun refresh(){
        refreshAccountConfig()
    }

    /**
     * Same timing and null cases as licenseList. The value comes from the "secondPartyLoginPrompt"
     * block of refreshAccountConfig.
     */
    val secondPartyLoginPrompt: List<SecondPartyLogin>?
        get() = accountConfig.secondPartyLoginPrompt

    /**
     * This and the two methods below delegate to accountConfig. Their flags are set by the
     * "alipayLoginShow", "oneKeyLoginShow" and "taobaoLoginShow" blocks and may have been stored
     * as null.
     */
    fun isShowAlipayLogin(): Boolean
    {
        return accountConfig.isShowAlipayLogin()
    }

    fun isShowOneKeyLogin(): Boolean
    {
        return accountConfig.isShowOneKeyLogin()
    }

    fun isShowTaobaoLogin(): Boolean
    {
        return accountConfig.isShowTaobaoLogin()
    }

    companion object {
        /**
         * The JvmName stops this property's getter from clashing on the JVM with the getInstance()
         * function below, since both would compile to getInstance. Kotlin's lazy is synchronized
         * by default, so concurrent first calls still create a single object.
         */
        @get:JvmName("instanceValue")
        val instance: AccountConfigFetch by lazy {
            AccountConfigFetch()
        }

        /**
         * Static accessor for Java callers that returns the same object as instance.
         */
        @JvmStatic
        fun getInstance(): AccountConfigFetch = instance

        /**
         * A second alias for the same shared object, not a separate configuration holder.
         */
        @JvmStatic
        fun getAccountConfig(): AccountConfigFetch = instance
    }

    /**
     * Each call launches its own coroutine. Overlapping calls write the same accountConfig fields,
     * so each field ends up with whichever coroutine assigned it last.
     */
    fun refreshAccountConfig() {

        // GlobalScope binds the work to no lifecycle. Dispatchers.IO keeps the config and
        // preference reads off the calling thread.
        GlobalScope.launch(Dispatchers.IO) {

            val key = "licenseList"
            // Passed to parseArray, so it is expected to be a JSON array string. It is only parsed
            // when the remote value is blank or fails to parse.
            val default = DeviceUtil.getDefaultLicenseList()
            AppLogger.log("OrangeKtx getStandardArrayConfig, namespace = " + "PassportAccountLoginConfig" + ", key = " + key + ", default = " + default)

            // Passing null as the fallback means a missing key comes back as null and is routed to
            // the cache-then-default branch below.
            val valueString =
                OrangeConfig.getInstance().getConfig("PassportAccountLoginConfig", key, null)
            // The cache key here is "PassportAccountLoginConfig_licenseList". Every block below
            // builds its key the same way from namespace and key.
            val localKey = "PassportAccountLoginConfig" + "_" + key
            // Blank counts as missing: null, "" or a whitespace-only string skips the remote parse
            // and goes straight to cache and default.
            val list: List<LicenseInfo>? = if (!valueString.isNullOrBlank()) {
                try {
                    // Parsing happens before the cache write, so a remote string that makes
                    // parseArray throw never replaces an earlier cached copy.
                    val list = JSON.parseArray(valueString, LicenseInfo::class.java)
                    DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        // a failed cache write keeps the remote value
                        try {
                            preferences.putString(localKey, valueString)
                        } catch (e: Exception) {
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange, result = " + valueString)
                    list
                } catch (e: Exception) {
                    // Reached when the remote string is present but parseArray throws, for example
                    // on a truncated JSON array.
                    val defaultList = JSON.parseArray(default, LicenseInfo::class.java)
                    // Fallback order is the cached string if non-empty, otherwise defaultList. If
                    // preferences is null, the whole let expression is null, so the result is null
                    // even though defaultList was parsed.
                    val list = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            val localList = preferences.getString(localKey, "")
                            // getString defaults to "", so a never-written cache takes the
                            // defaultList path rather than being parsed.
                            if (!localList.isNullOrEmpty()) {
                                JSON.parseArray(localList, LicenseInfo::class.java)
                            } else {
                                defaultList
                            }
                        } catch (e: Exception) {
                            // A failing read or a corrupt cached string makes the result null
                            // instead of defaultList.
                            null
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange exception, result local.")
                    list
                }
            } else {
                // Same cache-then-default resolution as the catch branch above, here for a remote
                // value that is missing or blank.
                val defaultList = JSON.parseArray(default, LicenseInfo::class.java)
                val list = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                    try {
                        val localList = preferences.getString(localKey, "")
                        if (!localList.isNullOrEmpty()) {
                            JSON.parseArray(localList, LicenseInfo::class.java)
                        } else {
                            defaultList
                        }
                    } catch (e: Exception) {
                        null
                    }
                }
                AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange is null, result local.")
                list
            }

            AppLogger.log("AccountConfigFetch, refreshAccountConfig: bizId = " + DiablobaseApp.getInstance().options.appName + ", licenseList = " + list)
            // Assigned once, after all fallbacks are resolved, so readers get either the previous
            // list or the new one and never a partial one.
            accountConfig.licenseList = list

            // run only scopes the locals, so each block can reuse the names name, key, default,
            // valueString and localKey.
            run {
                val name = "PassportAccountLoginConfig"
                val key = "secondPartyLoginPrompt"
                val default = DeviceUtil.getDefaultSecondPartyLoginPrompt()
                AppLogger.log("OrangeKtx getStandardArrayConfig, namespace = " + name + ", key = " + key + ", default = " + default)

                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"

                // Resolved exactly like licenseList but into SecondPartyLogin items, cached under
                // "PassportAccountLoginConfig_secondPartyLoginPrompt".
                val opLoginPrompt: List<SecondPartyLogin>? = if (!valueString.isNullOrBlank()) {

                    try {
                        val list = JSON.parseArray(valueString, SecondPartyLogin::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange, result = $valueString")
                        list
                    } catch (e: Exception) {
                        val defaultList = JSON.parseArray(default, SecondPartyLogin::class.java)
                        // Null under the same conditions as the license list: preferences
                        // unavailable, or the cached string cannot be read or parsed.
                        val list: List<SecondPartyLogin>? = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                val cacheVal: String? = preferences.getString(localKey, "")
                                if (!cacheVal.isNullOrEmpty()) {
                                    JSON.parseArray(cacheVal, SecondPartyLogin::class.java)
                                } else {
                                    defaultList
                                }
                            } catch (e: Exception) {
                                null
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange exception, result local.")
                        list
                    }
                } else {
                    val defaultList = JSON.parseArray(default, SecondPartyLogin::class.java)
                    val list: List<SecondPartyLogin>? = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            val cacheVal: String? = preferences.getString(localKey, "")
                            if (!cacheVal.isNullOrEmpty()) {
                                JSON.parseArray(cacheVal, SecondPartyLogin::class.java)
                            } else {
                                defaultList
                            }
                        } catch (e: Exception) {
                            null
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardArrayConfig: read from orange is null, result local.")
                    list
                }

                // Stored before the log call, so the logged value is the one readers will now see.
                accountConfig.secondPartyLoginPrompt = opLoginPrompt
                AppLogger.log(
                    "AccountConfigFetch, refreshAccountConfig: bizId = " + DiablobaseApp.getInstance().options.appName + ", secondPartyLoginPrompt = " + opLoginPrompt
                )
            }

            // A single Boolean toggle. It uses the same remote, cache, default order, but the
            // value is parsed as one Boolean and the default is the literal "true".
            run {
                val name = "PassportAccountLoginConfig"
                val key = "taobaoLoginShow"
                val default = "true"
                AppLogger.log("OrangeKtx getStandardConfig: namespace = $name, key = $key, default = $default")
                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"
                // Example: a remote "false" parses to false, is cached as "false" and becomes the
                // stored flag.
                val show = if (!valueString.isNullOrBlank()) {
                    try {
                        val show = JSON.parseObject(valueString, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig:read from orange, name =$name, key = $key,  result = " + valueString)
                        show
                    } catch (e: Exception) {
                        // Parsed from the literal "true", so defaultShow is true.
                        val defaultShow = JSON.parseObject(default, Boolean::class.java)
                        // The cached string is trimmed and read with toBooleanStrictOrNull, which
                        // accepts only exactly "true" or "false". A cache of " false " gives
                        // false, while "FALSE" or "1" gives null and falls to defaultShow, which
                        // is true. The trailing ?: false only matters if defaultShow were null.
                        val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                            } catch (e: Exception) {
                                // An exception while reading preferences gives null, not the
                                // default, so the stored flag can be null.
                                null
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$name, key = $key, result local.")
                        show
                    }
                } else {
                    // Remote value missing or blank: same cache-then-default resolution as the
                    // catch branch above.
                    val defaultShow = JSON.parseObject(default, Boolean::class.java)
                    val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardConfig: read from orange is null, name =$name, key = $key, result local.")
                    show
                }

                // Stored as a nullable Boolean. It is null when preferences is unavailable or the
                // cache read throws.
                accountConfig.taobaoLoginShow = show
            }

            // Same flow for "alipayLoginShow", cached under
            // "PassportAccountLoginConfig_alipayLoginShow".
            run {
                val name = "PassportAccountLoginConfig"
                val key = "alipayLoginShow"
                val default = "true"
                AppLogger.log("OrangeKtx getStandardConfig: namespace = $name, key = $key, default = $default")
                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"
                val show = if (!valueString.isNullOrBlank()) {
                    try {
                        val show = JSON.parseObject(valueString, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig:read from orange, name =$name, key = $key,  result = " + valueString)
                        show
                    } catch (e: Exception) {
                        val defaultShow = JSON.parseObject(default, Boolean::class.java)
                        val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$name, key = $key, result local.")
                        show
                    }
                } else {
                    val defaultShow = JSON.parseObject(default, Boolean::class.java)
                    val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardConfig: read from orange is null, name =$name, key = $key, result local.")
                    show
                }

                // Null under the same conditions as taobaoLoginShow.
                accountConfig.alipayLoginShow = show
            }

            // Same flow for "oneKeyLoginShow", cached under
            // "PassportAccountLoginConfig_oneKeyLoginShow".
            run {
                val name = "PassportAccountLoginConfig"
                val key = "oneKeyLoginShow"
                val default = "true"
                AppLogger.log("OrangeKtx getStandardConfig: namespace = $name, key = $key, default = $default")
                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"
                val show = if (!valueString.isNullOrBlank()) {
                    try {
                        val show = JSON.parseObject(valueString, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig:read from orange, name =$name, key = $key,  result = " + valueString)
                        show
                    } catch (e: Exception) {
                        val defaultShow = JSON.parseObject(default, Boolean::class.java)
                        val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                            } catch (e: Exception) {
                                null
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$name, key = $key, result local.")
                        show
                    }
                } else {
                    val defaultShow = JSON.parseObject(default, Boolean::class.java)
                    val show = DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultShow ?: false)
                        } catch (e: Exception) {
                            null
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardConfig: read from orange is null, name =$name, key = $key, result local.")
                    show
                }

                // Set last of the three toggles, just before the summary log reads them back.
                accountConfig.oneKeyLoginShow = show
            }

            // For this key the lasting effect is the cache write. The remote string is stored
            // under "PassportAccountLoginConfig_passport_connect_apps" only when fastjson parses
            // it as a Boolean.
            run {
                val name = "PassportAccountLoginConfig"
                val key = "passport_connect_apps"
                val default = ""
                AppLogger.log("OrangeKtx getStandardConfig: namespace = $name, key = $key, default = $default")
                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"
                if (!valueString.isNullOrBlank()) {

                    try {
                        // The parse acts as a gate: if it throws, control skips the cache write
                        // and the earlier cached string stays as it was.
                        JSON.parseObject(valueString, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig:read from orange, name =$name, key = $key,  result = " + valueString)

                    } catch (e: Exception) {
                        val defaultValue = JSON.parseObject(default, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultValue ?: false)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$name, key = $key, result local.")
                    }
                } else {
                    val defaultValue = JSON.parseObject(default, Boolean::class.java)
                    DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultValue ?: false)
                        } catch (e: Exception) {
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardConfig: read from orange is null, name =$name, key = $key, result local.")

                }
            }

            // Same handling for key "enable_passport_id_connect" in the separate namespace
            // "passport_account_switch", cached under
            // "passport_account_switch_enable_passport_id_connect".
            run {
                val name = "passport_account_switch"
                val key = "enable_passport_id_connect"
                val default: String? = null
                AppLogger.log("OrangeKtx getStandardConfig: namespace = $name, key = $key, default = $default")
                val valueString = OrangeConfig.getInstance().getConfig(name, key, null)
                val localKey = "${name}_$key"
                if (!valueString.isNullOrBlank()) {

                    try {
                        // Only a remote string that parses as a Boolean reaches the cache write
                        // below.
                        JSON.parseObject(valueString, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            // a failed cache write keeps the remote value
                            try {
                                preferences.putString(localKey, valueString)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig:read from orange, name =$name, key = $key,  result = " + valueString)
                    } catch (e: Exception) {
                        val defaultSwitch = JSON.parseObject(default, Boolean::class.java)
                        DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                            try {
                                (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultSwitch ?: false)
                            } catch (e: Exception) {
                            }
                        }
                        AppLogger.log("OrangeKtx getStandardConfig: read from orange exception,  name =$name, key = $key, result local.")
                    }
                } else {
                    val defaultSwitch = JSON.parseObject(default, Boolean::class.java)
                    DiablobaseLocalStorage.getInstance().preferences?.let { preferences ->
                        try {
                            (preferences.getString(localKey, null)?.trim()?.toBooleanStrictOrNull() ?: defaultSwitch ?: false)
                        } catch (e: Exception) {
                        }
                    }
                    AppLogger.log("OrangeKtx getStandardConfig: read from orange is null, name =$name, key = $key, result local.")
                }
            }


            // Logs the three toggles as stored by this coroutine, together with the app name from
            // DiablobaseApp options.
            AppLogger.log(
                "AccountConfigFetch, refreshAccountConfig: bizId = " + DiablobaseApp.getInstance().options.appName
                        + ", taobaoLoginShow = " + accountConfig?.taobaoLoginShow
                        + ", alipayLoginShow = " + accountConfig?.alipayLoginShow
                        + ", oneKeyLoginShow = " + accountConfig?.oneKeyLoginShow
            )
        }
    }

}
