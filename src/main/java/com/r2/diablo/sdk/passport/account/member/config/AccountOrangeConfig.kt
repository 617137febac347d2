/*
 * Holds account-login settings that arrive from remote configuration, with built-in JSON defaults
 * to fall back on. Every constructor field is nullable and starts as null. The isShow methods turn
 * a null flag into true. Two of those methods first read a lazily fetched environment config, and
 * a missing config or a blank app ID forces false. The companion object holds key names and, for
 * each of the jym, biubiu and jiuyou variants, a raw JSON array that callers must parse
 * themselves.
 */
package com.r2.diablo.sdk.passport.account.member.config

import androidx.annotation.Keep
import com.r2.diablo.sdk.passport.account.core.PassportEntry
import com.r2.diablo.sdk.passport.account.member.entity.SecondPartyLogin
import passport.ContainerConfig

@Keep
data class AccountOrangeConfig @JvmOverloads constructor(
    var licenseList: List<LicenseInfo>? = null,
    var secondPartyLoginPrompt: List<SecondPartyLogin>? = null,
    /**
     * 淘宝登录开关
     */
    var taobaoLoginShow: Boolean? = null,

    /**
     * 支付宝登录开关
     */
    var alipayLoginShow: Boolean? = null,

    /**
     * 一键登录开关
     */
    var oneKeyLoginShow: Boolean? = null
) {
    companion object {

        /**
         * Each key string equals the name of the property it feeds, for example "licenseList" and
         * licenseList.
         */
        @JvmField
        val ORANGE_KEY_LICENSE_LIST = "licenseList"

        @JvmField
        val ORANGE_KEY_ALIPAY_LOGIN_SHOW = "alipayLoginShow"

        @JvmField
        val ORANGE_KEY_PHONE_OVERSEA_SWITCH = "phoneOverseaSwitch"

        @JvmField
        val ORANGE_KEY_TAOBAO_LOGIN_SHOW = "taobaoLoginShow"

        @JvmField
        val ORANGE_KEY_SECOND_PARTY_LOGIN_PROMPT = "secondPartyLoginPrompt"

        @JvmField
        val ORANGE_KEY_ONE_KEY_LOGIN_SHOW = "oneKeyLoginShow"

        /**
         * 默认协议、隐私配置
         */
        private val DEFAULT_LICENSE_CONFIG_JYM =
            """[
    {
        "key":"PassUseragreement",
        "showName":"《星桥平台手机账号服务协议》",
        "url":"https://platform.example/p/r/65aa3a74b22abf0f97dfe3fa/index"
    },
    {
        "key":"PassPrivacyPolicy",
        "showName":"《星桥平台手机账号隐私政策》",
        "url":"https://platform.example/p/r/65aa3c72cfc0861f8c7e93c5/index"
    },
    {
        "key":"useragreement",
        "showName":"《用户服务协议》",
        "url":"https://market.example/p/r/628ef8a2c56f0b0960daa815"
    },
    {
        "key":"privacyPolicy",
        "showName":"《隐私政策》",
        "url":"https://market.example/p/r/628ef9cc23c34d090a7978d4"
    }
]"""

        /**
         * Returns the JSON text unparsed, with four key/showName/url objects; a change here must
         * stay valid JSON for whatever parses it.
         */
        fun getLicenseConfigJym(): String {
            return DEFAULT_LICENSE_CONFIG_JYM
        }

        /**
         * All three second-party prompt lists hold the same three bizId entries. Only their order
         * differs; this one starts with jym.
         */
        private val DEFAULT_SECOND_PARTY_PROMPT_JYM =
            """[
    {
        "bizId":"jym",
        "name":"集市兔"
    },
    {
        "bizId":"gamemanager",
        "name":"乐途"
    },
    {
        "bizId":"biubiu",
        "name":"风驰"
    }
]"""

        fun getSecondPartyPromptJym(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_JYM
        }

        /**
         * 默认协议、隐私配置
         */
        private val DEFAULT_LICENSE_CONFIG_BIUBIU =
            """[
    {
        "key":"PassUseragreement",
        "showName":"《星桥平台手机账号服务协议》",
        "url":"https://platform.example/p/r/65aa3a74b22abf0f97dfe3fa/index"
    },
    {
        "key":"PassPrivacyPolicy",
        "showName":"《星桥平台手机账号隐私政策》",
        "url":"https://platform.example/p/r/65aa3c72cfc0861f8c7e93c5/index"
    },
    {
        "key":"useragreement",
        "showName":"《用户服务协议》",
        "url":"https://accelerator.example/public/agreement.html"
    },
    {
        "key":"privacyPolicy",
        "showName":"《隐私政策》",
        "url":"https://accelerator.example/public/private.html"
    }
]"""

        fun getLicenseConfigBiubiu(): String {
            return DEFAULT_LICENSE_CONFIG_BIUBIU
        }

        private val DEFAULT_SECOND_PARTY_PROMPT_BIUBIU =
            """[
    {
        "bizId":"biubiu",
        "name":"风驰"
    },
    {
        "bizId":"gamemanager",
        "name":"乐途"
    },
    {
        "bizId":"jym",
        "name":"集市兔"
    }
]"""

        fun getSecondPartyPromptBiubiu(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_BIUBIU
        }

        /**
         * 默认协议、隐私配置
         */
        private val DEFAULT_LICENSE_CONFIG_JIUYOU =
            """[
    {
        "key":"PassUseragreement",
        "showName":"《星桥平台手机账号服务协议》",
        "url":"https://platform.example/p/r/65aa3a74b22abf0f97dfe3fa/index"
    },
    {
        "key":"PassPrivacyPolicy",
        "showName":"《星桥平台手机账号隐私政策》",
        "url":"https://platform.example/p/r/65aa3c72cfc0861f8c7e93c5/index"
    },
    {
        "key":"useragreement",
        "showName":"《乐途用户协议》",
        "url":"https://portal.example/tpl/pc/app/legalnotice.html"
    },
    {
        "key":"privacyPolicy",
        "showName":"《乐途隐私政策》",
        "url":"https://portal.example/tpl/pc/app/private.html"
    }
]"""

        fun getLicenseConfigJiuyou(): String {
            return DEFAULT_LICENSE_CONFIG_JIUYOU
        }


        /**
         * This list starts with gamemanager, while the biubiu list starts with biubiu.
         */
        private val DEFAULT_SECOND_PARTY_PROMPT_JIUYOU =
            """[
    {
        "bizId":"gamemanager",
        "name":"乐途"
    },
    {
        "bizId":"biubiu",
        "name":"风驰"
    },
    {
        "bizId":"jym",
        "name":"集市兔"
    }
]"""

        fun getSecondPartyPromptJiuyou(): String {
            return DEFAULT_SECOND_PARTY_PROMPT_JIUYOU
        }

    }

    /**
     * The app-ID check wins over the flag. With a blank ID, or no env config at all (the safe call
     * yields null), the result is false even when alipayLoginShow is true. With an ID set and the
     * flag null, the result is true.
     */
    fun isShowAlipayLogin(): Boolean {
        // 如果环境配置里面没有支付宝 appId，则不展示支付宝登录按钮，强制不展示
        if (envConfig?.getAlipayAppId().isNullOrBlank()) return false
        return alipayLoginShow ?: true
    }

    fun isShowTaobaoLogin(): Boolean {
        // 如果环境配置里面没有淘宝 appId，则不展示淘宝按钮，强制不展示
        if (envConfig?.getTaobaoAppId().isNullOrBlank()) return false
        return taobaoLoginShow ?: true
    }

    /**
     * This flag has no app-ID gate, so only an explicit false hides the button.
     */
    fun isShowOneKeyLogin(): Boolean {
        return oneKeyLoginShow ?: true
    }

    /**
     * The value is computed on the first isShow call and then cached for this instance. Any
     * exception is swallowed, so a failed fetch leaves null for the object's life. Because this
     * property sits outside the constructor, equals, hashCode and toString ignore it, and copy()
     * builds a fresh lazy value.
     */
    private val envConfig: ContainerConfig.EnvConfig? by lazy {
        var config: ContainerConfig.EnvConfig? = null
        try {
            config =  PassportEntry.getContainerConfig()?.getEnvConfig()
        } catch (e: Exception) {
            // 获取失败时保持为 null
        }
        config
    }
}
