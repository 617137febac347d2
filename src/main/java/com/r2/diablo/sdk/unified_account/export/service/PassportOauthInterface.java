/*
 * Oauth component contract. After initialize, thirdPartyLogin takes a platform from
 * OauthPlatformConfig plus a Bundle of parameters and reports through ThirdPartyLoginListener.
 * OauthPlatformConfig maps each constant to a lowercase string and back, falling back to
 * PLATFORM_NONE. OauthListener is a separate callback set covering authorization results and
 * initialization results.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.util.Map;

import org.json.JSONObject;

/**
 * 授权登录服务接口
 *
 */
@Keep
public interface PassportOauthInterface extends IComponent {
    /**
     * 初始化
     * @param context
     * @return
     */
    @Override
    boolean initialize(Context context, JSONObject jsonObject);

    /**
     * 通用的授权登录接口
     * @param platformConfig
     * @param jsonObject
     * @param callback
     */
    void thirdPartyLogin(@NonNull OauthPlatformConfig platformConfig, @NonNull Bundle jsonObject,
                         ThirdPartyLoginListener callback);

    /**
     * 授权登录平台配置
     */
    @Keep
    enum OauthPlatformConfig {
        /**
         * 不指定平台
         */
        PLATFORM_NONE("none"),

        /**
         * 淘宝平台
         */
        PLATFORM_TAOBAO("taobao"),

        /**
         * 支付宝平台
         */
        PLATFORM_ALIPAY("alipay");

        OauthPlatformConfig(String platform) {
            this.platform = platform;

        }

        /**
         * Lowercase key per constant; getPlatform exposes it and fromString matches against it.
         */
        private String platform;

        public String getPlatform() {
            return platform;
        }

        /**
         * Matches case-insensitively, so "None" gives PLATFORM_NONE; an unknown string such as
         * "foo", or null, since equalsIgnoreCase(null) is false, also falls back to PLATFORM_NONE.
         */
        public static OauthPlatformConfig fromString(String platform) {

            for (OauthPlatformConfig value : OauthPlatformConfig.values()) {
                if (value.platform.equalsIgnoreCase(platform)) {
                    return value;
                }
            }
            return PLATFORM_NONE;
        }
    }

    @Keep
    interface ThirdPartyLoginListener {
        /**
         * 用户授权成功
         */
        void onSuccess();

        /**
         * @param code    错误码
         * @param message 错误信息
         */
        void onFail(String code, String message);
    }

    /**
     * Note the extras differ by outcome: onSuccess passes a Map of strings, onFail a plain String.
     */
    @Keep
    interface OauthListener {
        /**
         * 授权成功
         * @param authResponse 授权返回Response内容
         * @param extras       回传数据
         */
        void onSuccess(String authResponse, Map<String, String> extras);

        /**
         * 授权失败
         * @param authErrorCode    错误码
         * @param authErrorMessage 授权错误信息
         * @param extras           回传数据
         */
        void onFail(String authErrorCode, String authErrorMessage, String extras);

        /**
         * 初始化成功
         */
        void onInitSuccess();

        /**
         * 初始化失败
         * @param initErrorCode
         * @param initErrorMessage
         */
        void onInitFail(String initErrorCode, String initErrorMessage);
    }
}
