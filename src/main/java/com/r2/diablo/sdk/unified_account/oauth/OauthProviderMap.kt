/*
 * Lazily builds, on first access, the lookup from OAuth platform config to the provider for that
 * platform. Only Taobao and Alipay are registered, so a lookup for any other config returns null.
 */
package com.r2.diablo.sdk.unified_account.oauth

import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_ALIPAY
import com.r2.diablo.sdk.unified_account.export.service.PassportOauthInterface.OauthPlatformConfig.PLATFORM_TAOBAO
import com.r2.diablo.sdk.unified_account.oauth.alipay.AliPayOauthServiceProviderImpl
import com.r2.diablo.sdk.unified_account.oauth.taobao.TaoBaoOauthServiceProviderImpl

/**
 * Kotlin's default lazy is synchronized, so the map is built once even with concurrent first
 * access.
 */
internal val sOauthProviderMap by lazy {
    val map = hashMapOf<PassportOauthInterface.OauthPlatformConfig, OauthServiceProvider>()
    map[PLATFORM_TAOBAO] = TaoBaoOauthServiceProviderImpl()
    map[PLATFORM_ALIPAY] = AliPayOauthServiceProviderImpl()
    map
}
