/*
 * Mutable holder for login page appearance and behaviour: drawable and style resource ids, icon
 * size and margin, default license and second-party prompt text, and flags for the back button,
 * the kick-off dialog and synchronous config loading. Resource ids default to 0, the icon height
 * to 170f, and the bottom margin to null.
 */
package com.r2.diablo.sdk.passport.container_abstract.config

import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import androidx.annotation.StyleRes

@Keep
class LoginOpenConfig {


    /**
     * 标题栏的业务名称 icon
     */
    var bizNameIcon = 0

    /**
     * 登录方式的icon
     */
    @DrawableRes
    var loginIcon = 0

    /**
     * 登录icon的height
     */
    var loginIconHeight = 170f

    /**
     * 登录icon距离底部的距离
     */
    var loginIconMarginBottom:Float? = null

    /**
     * 登录协议勾选的icon
     */
    @DrawableRes
    var checkBoxDrawableRes: Int = 0

    /**
     * 登录页面的背景资源
     */
    @DrawableRes
    var loginBg: Int = 0

    /**
     * 默认的协议配置
     */
    var defaultLicenseConfig: String? = null

    /**
     * 默认的二方登录提示
     */
    var defaultSecondPartyLoginPrompt: String? = null

    /**
     * 主题控制
     */
    @StyleRes
    var theme: Int = 0

    /**
     * 是否需要在登录中同步初始化业务相关的配置数据
     */
    var syncInitConfig:Boolean = false

    /**
     * 是否显示返回按钮
     */
    var isShowBackNav:Boolean = true
    /**
     * 是否显示被踢后的提示弹窗
     */
    var isShowKickOffDialog:Boolean = true
}
