/*
 * Defines the app's navigation page types as properties of one object; each Navigation.PageType
 * pairs a key and a title with a target class, and some also carry a fixed parameter Bundle and a
 * URI filter. The filters are private predicates that test an incoming URI string, return true to
 * claim it for their page, and write what they extract into the supplied Bundle, such as a
 * bizParams JSON string, a tab name or copied query parameters. Web pages reuse WEB_PAGE's target
 * class with url, title and flag parameters, while data-driven pages reuse the fragment page
 * type's class with a requestInfo JSON that names an api and a pageCode. All properties are built
 * when the object is initialized, in declaration order, so resources and AppConfig.HOST are read
 * once at that moment. Two feature toggles are read each time the chat and favorite filters run,
 * and decide whether the native pages claim a URI.
 */
package router

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import environment.AppContext
import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.utils.isAllowedString
import com.gallafen.mall.utils.isAllowedUri
import com.r2.diablo.arch.component.navigation.IUriToPageTypeFilter
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.links.ktx.links
import app.hostconfig.AppConfig
import logging.AppLogger
import params.PageParamsBuilder
import resources.R
import router.BasePageRouter

/**
 * Singleton registry; BasePageRouter supplies provideWebPageType and provideFragmentPageType,
 * whose target class names are shared by many page types below.
 */
object JymPageRouter : BasePageRouter() {
    /**
     * Plain page types like this one pass only a key, a title and a class name, so they get no
     * fixed parameters and no URI filter here.
     */
    val SELLER_PAGE = Navigation.PageType(
        "seller",
        "我要卖",
        "com.gallafen.mall.seller.fragment.SellerFragment2"
    )
    /**
     * Captured before the web-backed pages below read WEB_PAGE.targetClassName; Kotlin initializes
     * object properties top to bottom, so those pages must stay declared after this line.
     */
    val WEB_PAGE = BasePageRouter.provideWebPageType()

    /**
     * The filter claims only the two supplier search paths handled in isSupplierSearchUri; every
     * other URI is left for other page types.
     */
    val SEARCH_PAGE = Navigation.PageType(
        "search",
        "搜索",
        "com.gallafen.mall.search.fragment.SearchMainFragment",
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isSupplierSearchUri(uriStr, fixedParams)
        })


    /**
     * The privacy url comes from a string resource resolved through AppContext during object
     * initialization, so an application must already be available when JymPageRouter is first
     * accessed.
     */
    val PRIVACY_PAGE = Navigation.PageType(
        "privacy",
        "用户协议",
        WEB_PAGE.targetClassName,
        PageParamsBuilder()
            .putString(
                "url",
                AppContext.getInstance().getApplication().resources.getString(R.string.privacy_url)
            )
            .putString("title", "用户协议")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false)
            .build()
    )

    val CHANGE_BIND_PAGE = Navigation.PageType(
        "changeBind",
        "手机号验证",
        "com.gallafen.mall.member.ui.ChangeBindVerifyFragment"
    )
    val PRIVACY_MANAGE_PAGE = Navigation.PageType(
        "privacyManage",
        "隐私管理",
        "com.gallafen.mall.privacymanage.fragment.PrivacyManageFragment"
    )

    /**
     * Claims only URIs whose path is exactly /account/userInfo; the filter adds no parameters.
     */
    val USER_DETAIL_PAGE = Navigation.PageType(
        "userDetail",
        "用户资料",
        "com.gallafen.mall.userdetail.UserDetailFragment",
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isUserDetailUri(uriStr, fixedParams)
        }
    )

    /**
     * 修改昵称
     */
    val CHANGE_NICKNAME_PAGE = Navigation.PageType(
        "changeNickName",
        "修改昵称",
        "com.gallafen.mall.userdetail.ChangeNicknameFragment"
    )

    /**
     * 新手引导页
     */
    val ON_BOARD_SELECT_GAME_PAGE = Navigation.PageType(
        "on_board_select_game",
        "选择游戏",
        "com.gallafen.mall.onboard.fragment.OnBoardSelectGameFragment"
    )

    /**
     * 我的
     */
    val USER_CENTER_PAGE = Navigation.PageType(
        "userCenter",
        "我的",
        "com.gallafen.mall.usercenter.UserCenterFragment"
    )

    /**
     * 设置
     */
    val SETTINGS_PAGE = Navigation.PageType("settings", "设置", "com.gallafen.mall.settings.SettingsFragment")

    /**
     * 验号报告
     */
    val GOODS_REPORT_PAGE = Navigation.PageType(
        "goods_report",
        "验号报告",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            // requestInfo is stored as a JSON string holding api, ver, pageCode and biz; the
            // item-specific bizParams come from the URI filter instead.
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.PowerPageService.getPowerPage")
                put("ver","1.0")
                put("pageCode", "inspect_report_page")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isReportDetailUri(uriStr, fixedParams)
        }
    )

    /**
     * 端游专区
     */
    val END_GAME_PAGE = Navigation.PageType(
        "end_game",
        "端游专区",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            // Same requestInfo shape as the report page with a different api and pageCode;
            // isGameSellIndexUri supplies fixed paging values.
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.PowerPageService.getEndGamePage")
                put("ver","1.0")
                put("pageCode", "jymEndGameHomeForAndroid")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isGameSellIndexUri(uriStr, fixedParams)
        }
    )

    /**
     * 端游商品详情
     */
    val END_GAME_DETAIL_PAGE = Navigation.PageType(
        "end_game_detail",
        "端游专区",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            // Its filter sets newGameId from the last path segment of a /gamesell/detail/ URI.
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.trade.general.dx.PowerPageService.getEndGameDetail")
                put("ver","1.0")
                put("pageCode", "jymEndGameDetail")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isGameSellDetailUri(uriStr, fixedParams)
        }
    )

    /**
     * 关于
     */
    val ABOUT_PAGE = Navigation.PageType(
        "about",
        "关于",
        "com.gallafen.mall.settings.AboutFragment"
    )

    /**
     * 黑名单
     */
    val BLACKLIST_PAGE = Navigation.PageType(
        "blacklist",
        "黑名单",
        WEB_PAGE.targetClassName,
        PageParamsBuilder()
            .putString("url", "https://${AppConfig.HOST.get()}/account/manage/blacklist")
            .putString("title", "黑名单")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false)
            .build()
    )

    /**
     * 芝麻授权页
     */
    val ZHIMA_AUTH_PAGE = Navigation.PageType(
        "zhimaAuthPage",
        "芝麻授权页",
        WEB_PAGE.targetClassName,
        PageParamsBuilder()
            .putString(
                "url",
                "https://${AppConfig.HOST.get()}/account/zhima/newViewCert"
            )
            .putString("title", "芝麻授权")
            .putBoolean("fullscreen", true)
            .putBoolean("refresh", false)
            .build()
    )

    /**
     * 身份认证
     */
    val ALI_CERT_PAGE = Navigation.PageType(
        "aliCert",
        "身份认证",
        WEB_PAGE.targetClassName,
        PageParamsBuilder()
            .putString(
                "url", "https://${AppConfig.HOST.get()}/account/aliCert?a1=2"
            )
            .putString("title", "身份认证")
            .putBoolean("fullscreen", true)
            .putBoolean("refresh", false)
            .build()
    )

    /**
     * 消息推送设置
     */
    val MESSAGE_NOTIFY_PAGE = Navigation.PageType(
        "message_notify",
        "消息推送设置",
        WEB_PAGE.targetClassName,
        PageParamsBuilder()
            .putString(
                "url", "https://${AppConfig.HOST.get()}/User/MessageSetting"
            )
            .putString("title", "消息推送设置")
            .putBoolean("fullscreen", false)
            .putBoolean("refresh", false)
            .build()
    )

    /**
     * 系统授权
     */
    val SYSTEM_PERMISSION_PAGE = Navigation.PageType(
        "systemPermission",
        "系统权限",
        "com.gallafen.mall.permissionmanage.SystemPermissionFragment"
    )


    /**
     * 主容器
     */
    val INDEX_PAGE = Navigation.PageType(
        "index",
        "首页",
        "com.gallafen.mall.index.fragment.IndexFragment",
        4,
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isIndexUri(uriStr, fixedParams)
        })

    /**
     * 顶号弹窗
     */
    val DING_PAGE = Navigation.PageType(
        "ding",
        "顶号弹窗",
        "com.gallafen.mall.index.dialog.OtherDeviceLoginDialogFragment"
    )

    /**
     * 消息中心
     */
    val MESSAGE_CENTER_PAGE = Navigation.PageType(
        "messageCenter",
        "消息中心",
        "com.gallafen.mall.message.ui.MessageCenterFragment"
    )

    /**
     * 环境切换
     */
    val ENV_CHANGE_PAGE = Navigation.PageType(
        "envChange",
        "环境切换",
        "com.gallafen.test.EnvChangeFragment"
    )

    /**
     * 网页弹窗
     */
    val POPUP_BROWSER_PAGE = Navigation.PageType(
        "popupBrowser",
        "网页弹窗",
        "com.gallafen.mall.activity.DialogDetailActivitysss"
    )

    /**
     * The three goods list page types below are plain class targets with no filters.
     */
    val GOODS_LIST_PAGE = Navigation.PageType(
        "goodsList",
        "商品列表",
        "com.gallafen.mall.goodslist3.main.GameIndexFragment"
    )
    val GOODS_COVER_BROWSE_PIC_PAGE = Navigation.PageType(
        "goodsCoverBrosePic",
        "商品列表大图预览",
        "com.gallafen.mall.goodslist3.ui.CoverBrosePicFragment"
    )
    val GOODS_COVER_BROWSE_PIC_LIST_PAGE = Navigation.PageType(
        "goodsCoverBrosePicList",
        "商品列表大图预览2",
        "com.gallafen.mall.goodslist3.ui.GoodsListBrowserFragment"
    )

    /**
     * 客服聊聊页面
     */
    val NATIVE_CHAT_PAGE = Navigation.PageType(
        "native_chat",
        "客服聊聊",
        "com.gallafen.mall.imnative.activity.NativeChatFragment"
    )

    /**
     * 选择游戏页面
     */
    val SELECT_GAME_PAGE = Navigation.PageType(
        "select_game",
        "游戏管理2",
        "com.gallafen.mall.onboard.fragment.SelectGameFragment2"
    )

    /**
     * 客服聊聊聊天记录
     */
    val CHAT_HISTORY_PAGE = Navigation.PageType(
        "chat_history",
        "客服聊天记录",
        "com.gallafen.mall.imnative.activity.ChatHistoryFragment"
    )

    /**
     * 商品发布
     */
    val PUBLISH_PAGE = Navigation.PageType(
        "publish",
        "商品发布",
        WEB_PAGE.targetClassName
    )

    /**
     * 老商品列表
     */
    val OLD_GOODS_LIST_PAGE = Navigation.PageType(
        "old_goods_list",
        "老商品列表",
        "com.gallafen.mall.legacy.goodslist.GoodsListActivity"
    )

    /**
     * The message service api and pageCode differ from the other data pages; the conversation data
     * comes from isSecondaryMessageUri's bizParams.
     */
    val SECONDARY_MESSAGE_PAGE = Navigation.PageType(
        "secondary_message",
        "二级消息",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.imserver.PowerPageHsfService.getMsgPowerPage")
                put("ver","1.0")
                put("pageCode", "jymMsgSecondary")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isSecondaryMessageUri(uriStr, fixedParams)
        })

    val LIVE_CHANNEL_PAGE = Navigation.PageType(
        "live_channel",
        "直播频道",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            // lightStatusBar is set only in this bundle here; the live room and short-video pages
            // start from the bundle returned by LIVE_CHANNEL_PAGE.getFixedParamsCopy().
            putBoolean("lightStatusBar", true)
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.live.interactive.dx.PowerPageService.liveMainPage")
                put("ver","1.0")
                put("pageCode", "JymLiveMain")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isLiveChannelUri(uriStr, fixedParams)
        })

    /**
     * Depends on LIVE_CHANNEL_PAGE already being initialized, so it must stay below it; it
     * declares no URI filter of its own.
     */
    val LIVE_ROOM_PAGE = Navigation.PageType(
        "live_room",
        "直播间",
        LIVE_CHANNEL_PAGE.targetClassName,
        LIVE_CHANNEL_PAGE.getFixedParamsCopy())

    /**
     * Shares the live channel's target class and starting parameters, with no URI filter.
     */
    val LIVE_VOD_PAGE = Navigation.PageType(
        "live_vod",
        "短视频",
        LIVE_CHANNEL_PAGE.targetClassName,
        LIVE_CHANNEL_PAGE.getFixedParamsCopy()
    )

    /**
     * isGameZoneUri adds a gameId taken from the path.
     */
    val GAME_ZONE_PAGE = Navigation.PageType(
        "game_zone",
        "游戏专区",
        BasePageRouter.provideFragmentPageType().targetClassName,
        Bundle().apply {
            putString("requestInfo", JSONObject().apply {
                put("api", "mtop.com.jym.layout.hsf.PowerPageService.getGameZonePage")
                put("ver","1.0")
                put("pageCode", "JymGameZoneMain")
                put("biz", "jymall")
            }.toString())
        },
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isGameZoneUri(uriStr, fixedParams)
        }
    )

    val MESSAGE_SETTING_PAGE = Navigation.PageType(
        "messageSetting",
        "消息设置",
        "com.gallafen.mall.message.ui.MessageSettingFragment"
    )

    /**
     *
     * 兼容h5与native分发逻辑
     */
    private fun isFavoriteUri(uriStr: String?, fixedParams: Bundle): Boolean {
        // fixedParams is not used; the decision rests only on the URL string.
        return shouldUseH5Favorite(uriStr)
    }

    /**
     * True only when the URL passes isAllowedString, is non-empty, contains /goods/favorite/list
     * and the favoriteJumpH5Enable toggle is off; the isNullOrEmpty check also lets the compiler
     * treat url as non-null for contains.
     */
    private fun shouldUseH5Favorite(url: String?) : Boolean {
        return url.isAllowedString() && !url.isNullOrEmpty() && url.contains("/goods/favorite/list")
                && !FeatureToggles.isEnabled("favoriteJumpH5Enable")
    }

    /**
     * Claims favorite list URLs through isFavoriteUri, which returns shouldUseH5Favorite's result
     * unchanged.
     */
    val FAVORITE_PAGE = Navigation.PageType(
        "favorite",
        "我的收藏",
        "com.gallafen.mall.favorite.MyFavoriteFragment",
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isFavoriteUri(uriStr, fixedParams)
        }
    )

    /**
     *
     * 兼容h5与native分发逻辑
     */
    private fun isChatUri(uriStr: String?, fixedParams: Bundle): Boolean {
        // The substring test is a cheap pre-check; the toggle is read and the URI parsed only when
        // it passes.
        if(uriStr?.contains("/conversation/") == true && isChatNativeEnabled()) {
            try {
                val uri = Uri.parse(uriStr)
                AppLogger.info("page type chat uri: $uri")
                if(!uri.isAllowedUri()) {
                    return false
                }
                // At least two segments are needed: the conversation marker and an id.
                val segments = uri.pathSegments
                if(segments.size < 2) {
                    return false
                }
                val w = segments[0]
                if(w != "conversation") {
                    return false
                }
                // 是否使用h5
                if("true" == uri.getQueryParameter("force_h5")){
                    // force_h5=true makes this page decline the URI even when everything else
                    // matches.
                    return false
                }
                // Example: /conversation/123 has segments [conversation, 123], so size 2 stores
                // 123 as the target id.
                val lastSegment = segments[segments.lastIndex]
                if(segments.size == 2) {
                    fixedParams.putString("bundle_conversation_target_id", lastSegment)
                } else {
                    // Example: /conversation/thg/456 has the segment thg before 456, so 456
                    // becomes the biz id; any other segment before the last one declines the URI.
                    val segment2 = segments[segments.lastIndex - 1]
                    if(segment2 != "thg" && segment2 != "thOrder") {
                        return false
                    }
                    fixedParams.putString("bundle_conversation_biz_id", lastSegment)
                }
                // Every query parameter, including force_h5 when it is present but not true, is
                // copied as a string; this happens only after all the checks that return false.
                val names = uri.queryParameterNames
                names?.forEach { name ->
                    fixedParams.putString(name, uri.getQueryParameter(name))
                }
                return true
            } catch (e: Exception) {
                // A parse or lookup failure is logged as a warning and the method falls through to
                // return false.
                AppLogger.warn(e)
            }
        }
        return false
    }

    /**
     * Claims any allowed URI containing /ChatMiddleLoadingFragment/ and copies all of its query
     * parameters.
     */
    val CHAT_MIDDLE_PAGE = Navigation.PageType(
        "chatMiddle",
        "会话页中间页",
        "com.gallafen.mall.im.chat.ChatMiddleLoadingFragment",
        4,
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isChatMiddleUri(uriStr, fixedParams)
        }
    )

    private fun isChatMiddleUri(uriStr: String?, fixedParams: Bundle): Boolean {
        // Unlike isChatUri, no path structure is checked beyond this substring, and no toggle is
        // consulted.
        if(uriStr?.contains("/ChatMiddleLoadingFragment/") == true) {
            val uri = Uri.parse(uriStr)
            AppLogger.info("page type chat uri: $uri")
            if(!uri.isAllowedUri()) {
                return false
            }
            val names = uri.queryParameterNames
            names?.forEach { name ->
                fixedParams.putString(name, uri.getQueryParameter(name))
            }
            return true
        }
        return false
    }

    /**
     * Native chat handling stays on unless the chatJumpH5Enable toggle is enabled.
     */
    private fun isChatNativeEnabled(): Boolean {
        return !FeatureToggles.isEnabled("chatJumpH5Enable")
    }

    val CHAT_PAGE = Navigation.PageType(
        "chat",
        "会话页",
        "com.gallafen.mall.im.chat.ChatFragment",
        4,
        IUriToPageTypeFilter { uriStr, fixedParams ->
            isChatUri(uriStr, fixedParams)
        }
    )

    val REPORT_DIALOG_PAGE = Navigation.PageType(
        "report_dialog",
        "举报",
        "com.gallafen.mall.ui.dialog.report.ReportDialogFragment"
    )

    val ROLE_PUBLISH_PAGE = Navigation.PageType(
        "role_publish",
        "角色交易弹窗",
        "com.gallafen.mall.ui.dialog.publish.RolePublishDialogFragment"
    )

    val PASSPORT_ACCOUNT_CONNECT_PAGE = Navigation.PageType(
        "passportAccountConnectPageType",
        "passportAccountConnectPageType",
        "com.r2.diablo.android.passport.test.fragment.UnifiedAccountConnectFragment"
    )



    /**
     * Touching JymPageRouter here also runs all the property initializers above before the router
     * is registered with Diablobase.links.
     */
    fun initRouter() {
        AppLogger.info("JYMPageRouter init")
        Diablobase.links.registerRouter()
    }

    /**
     * 游戏专区页路由解析
     */
    private fun isGameZoneUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        // Stays false unless parsing and the segment lookup both succeed.
        var isHandler = false
        uriStr?.let {
            if(it.contains("/gameZone/")) {
                try {
                    val uri = Uri.parse(uriStr)
                    val jsonObject = JSONObject()
                    jsonObject["gameId"] = uri.pathSegments?.get(1)
                    fixedParams?.putString("bizParams", jsonObject.toString())
                    isHandler = true
                } catch (e: Exception) {
                    AppLogger.error(e)
                }
            }
        }

        return isHandler
    }

    /**
     * 验号报告页路由解析
     */
    private fun isReportDetailUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        var isHandler = false
        try {
            val uri = Uri.parse(uriStr)
            if (uri != null && uri.isAllowedUri()) {
                // The path must equal /usedx/item/reportDetail exactly; the query does not affect
                // the match.
                when (uri.path) {
                    "/usedx/item/reportDetail" -> {
                        isHandler = true
                        val jsonObject = JSONObject()
                        jsonObject["dataCode"] = "inspectReport"
                        // Example: ?goodsId=7 yields
                        // {"dataCode":"inspectReport","bizParams":["7"]}, stored under the Bundle
                        // key bizParams; a missing goodsId gives a list holding null.
                        jsonObject["bizParams"] = listOf(uri.getQueryParameter("goodsId"))
                        fixedParams?.putString("bizParams", jsonObject.toJSONString())
                    }
                }
            }
        } catch (e: Exception) {
           AppLogger.error(e)
        }
        return isHandler
    }

    /**
     * 端游专区路由解析
     */
    private fun isGameSellIndexUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        var isHandler = false
        try {
            val uri = Uri.parse(uriStr)
            if (uri != null && uri.isAllowedUri()) {
                when (uri.path) {
                    "/gamesell/index" -> {
                        isHandler = true
                        val jsonObject = JSONObject()
                        // Paging is fixed at page "1" and pageSize "15", both as strings, whatever
                        // the URI's query says.
                        jsonObject["page"] = "1"
                        jsonObject["pageSize"] = "15"
                        fixedParams?.putString("bizParams", jsonObject.toJSONString())
                    }
                }
            }
        } catch (e: Exception) {
           AppLogger.error(e)
        }
        return isHandler
    }

    private fun isGameSellDetailUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        var isHandler = false
        try {
            val uri = Uri.parse(uriStr)
            if (uri != null && uri.isAllowedUri()) {
                when {
                    uri.path?.contains("/gamesell/detail/") == true -> {
                        isHandler = true
                        val jsonObject = JSONObject()
                        // Example: /gamesell/detail/42 gives newGameId "42"; the match is a
                        // substring test on the path, so a prefix before /gamesell also matches.
                        jsonObject["newGameId"] = uri.lastPathSegment
                        fixedParams?.putString("bizParams", jsonObject.toJSONString())
                    }
                }
            }
        } catch (e: Exception) {
           AppLogger.error(e)
        }
        return isHandler
    }

    /**
     * 用户详情页
     */
    private fun isUserDetailUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        var isHandler = false
        try {
            val uri = Uri.parse(uriStr)
            if(uri != null && uri.isAllowedUri()) {
                // Exact path match; the query string is ignored and nothing is written to
                // fixedParams.
                if(uri.path == "/account/userInfo") {
                    isHandler = true
                }
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
        return isHandler
    }

    /**
     * 搜索倾向于原生vs跳h5
     */
    private fun isSupplierSearchUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        try {
            val uri = Uri.parse(uriStr)
            if(uri != null && uri.isAllowedUri()) {
                when(uri.path) {
                    "/supplier/search/gameList" -> {
                        // gameList always maps to searchType 1 and forwards every query parameter
                        // as a string.
                        fixedParams?.putInt("searchType", 1)
                        uri.queryParameterNames?.let {
                            for (name in it) {
                                fixedParams?.putString(name, uri.getQueryParameter(name))
                            }
                        }
                        return true
                    }
                    "/supplier/search/game" -> {
                        // /supplier/search/game is claimed only with pageFrom=sellerPage, which
                        // maps to searchType 3; other pageFrom values fall through to false.
                        val pageFrom = uri.getQueryParameter("pageFrom")
                        if("sellerPage" == pageFrom) {
                            fixedParams?.putInt("searchType", 3)
                            uri.queryParameterNames?.let {
                                for (name in it) {
                                    fixedParams?.putString(name, uri.getQueryParameter(name))
                                }
                            }
                            return true
                        }
                    }
                }
            }
        } catch (e: Exception) {
            AppLogger.error(e)
        }
        return false
    }

    private fun isSecondaryMessageUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        var uri: Uri? = null
        try {

            // A parse failure is ignored and leaves uri null, so type and cid below become null.
            uri = Uri.parse(uriStr)
        } catch (e: Exception) {
        }
        val jsonObject = JSONObject()
        jsonObject.also {
            it["dataCode"] = "getMessageByCategory"
            // The bizParams JSON is built from type and cid with empty lastGroupDateTime, pageSize
            // 15 and page 1, whatever the outcome.
            it["messageCategory"] = uri?.getQueryParameter("type")
            it["conversationId"] = uri?.getQueryParameter("cid")
            it["lastGroupDateTime"] = ""
            it["pageSize"] = 15
            it["page"] = 1
        }
        fixedParams?.putString("bizParams", jsonObject.toJSONString())
        // The result depends only on the raw string; it must contain /message/fr/detail? with the
        // question mark, so a detail URI without a query is not claimed.
        return uriStr != null && uriStr.contains("/message/fr/detail?")
    }

    private fun isLiveChannelUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        // A pure substring test; the live channel page's own fixed parameters supply everything,
        // so nothing is written here.
        return uriStr != null && uriStr.contains("/live/index")
    }

    private fun isIndexUri(uriStr: String?, fixedParams: Bundle?): Boolean {
        try {
            val uri = Uri.parse(uriStr)
            return when {
                // Checked first and without the host check, so any string containing
                // /message/inbox opens the message tab.
                uriStr?.contains("/message/inbox") == true -> {
                    fixedParams?.putString("tab", "message")
                    true
                }
                // The lowercase test matches jymcode= in any letter case, while getQueryParameter
                // looks up the exact key jymcode.
                uriStr?.lowercase()?.contains("jymcode=") == true -> {
                    fixedParams?.putString("jymcode", uri?.getQueryParameter("jymcode"))
                    true
                }
                else -> {
                    if (uri != null && uri.isAllowedUri()) {
                        when {
                            TextUtils.isEmpty(uri.path) || uri.path == "/" -> {
                                fixedParams?.putString("tab", "game_index")
                                true
                            }
                            uri.path == " " || uri.path == "/publish" -> {
                                fixedParams?.putString("tab", "seller")
                                true
                            }
                            // Only these exact paths map to tabs; any other allowed path returns
                            // false.
                            uri.path == "/account" -> {
                                fixedParams?.putString("tab", "mine")
                                true
                            }
                            else -> false
                        }
                    } else {
                        false
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown during the checks is logged and the URI is declined.
            AppLogger.error(e)
            return false
        }
    }
}
