/*
 * Sets up app routing. It builds links settings with the app's own host, scheme and path, a list
 * of allowed external schemes and a callback. The callback rewrites two kinds of DX page actions
 * into power page actions and resolves URIs the router does not recognise. The passport module
 * adds its own link configuration to the same settings, which are then handed to Diablobase links.
 * A login jump filter is registered afterwards, and the page router is initialised last.
 */
package com.gallafen.mall.app

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.gallafen.browser.utils.UrlSchemeWhitelist
import com.gallafen.common.navigation.AbsNavigationAdapter
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goodslist.api.IGoodsListService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.ExceptionUtil
import com.r2.diablo.arch.library.base.util.JsonUtil
import com.r2.diablo.base.Diablobase
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.base.links.ktx.links
import com.r2.diablo.base.links.ktx.linksSettings
import com.r2.diablo.sdk.passport.account.connect.entry.PassportLinkHandler
import logging.AppLogger
import router.BasePageRouter
import router.AppRouter
import java.util.Locale

/**
 * 路由框架初始化
 *
 */
internal object NavigationHelper {

    fun init() {

        val settings = linksSettings {
            setHost("com.vip.mall")
            setSchema("demoapp")
            setPath("open")
            setSchemeWhiteList(ArrayList<String>().apply {
                add("biubiu://")
                add("ninegame://")
                add("demomall://")
                add("alipays://")
                add("alipay://")
                add("weixin://")
            })

            setLinksCallback(object : AbsNavigationAdapter() {
                // The browser URL builder and the sign key return empty strings, and an unmatched
                // link falls back to the HANDLED action.
                override fun buildBrowserUrl(url: String?): String = ""

                override fun defaultFallbackUrl(): Navigation.Action = Navigation.Action.HANDLED

                override fun getSignKey(): String = ""

                override fun finalTransform(originAction: Navigation.Action?): Navigation.Action {

                    // Only actions that target the DX page and whose requestInfo names one of two
                    // APIs are rewritten. Every other action goes to the base transform unchanged.
                    if (originAction != null && BasePageRouter.getDxPage().targetClassName == originAction.targetClassName) {
                        val requestInfoStr = originAction.params.get("requestInfo")?.toString()
                        if (requestInfoStr != null && requestInfoStr.contains("mtop.com.jym.appserver.hsf.dx.live.rankingWithTemplate")) {
                            // Ranking requests become a fresh power page request. The new Bundle
                            // holds only requestInfo, so the original params are dropped, and
                            // bizParams is nested as a JSON string holding type 1.
                            return BasePageRouter.getPowerPage().toAction(Bundle().apply {
                                val json = JSONObject().apply {
                                    this.put("api", "mtop.com.jym.live.interactive.dx.PowerPageService.ranking")
                                    this.put("ver", "1.0")
                                    this.put("pageCode", "JymPopularityList")
                                    this.put("biz", "jymall")
                                    this.put("bizParams", JSONObject().apply {
                                        this.put("type", 1)
                                    }.toJSONString())
                                }
                                this.putString("requestInfo", json.toString())
                            })

                        } else if (requestInfoStr != null && requestInfoStr.contains("mtop.com.jym.appserver.hsf.dx.live.livesForGameWithTemplate")) {
                            // The live-for-game case copies the original params into the new
                            // Bundle and edits the parsed requestInfo in place. Its other fields
                            // survive, while api, ver, biz and pageCode are overwritten.
                            return BasePageRouter.getPowerPage().toAction(Bundle(originAction.params).apply {
                                val json = JsonUtil.deserialize(requestInfoStr, JSONObject::class.java)
                                json?.apply {
                                    this["api"] = "mtop.com.jym.live.interactive.dx.PowerPageService.gameLive"
                                    this["ver"] = "1.0"
                                    this["biz"] = "jymall"
                                    this["pageCode"] = "liveGamePage"
                                }
                                this.putString("requestInfo", json.toString())
                            })
                        }

                        return super.finalTransform(originAction)
                    }
                    return super.finalTransform(originAction)
                }

                @SuppressLint("DefaultLocale")
                override fun transformUnknownUri(uri: Uri?, params: Bundle?): Navigation.Action? {
                    try {
                        AppLogger.log("NavigationHelper: $uri, params=$params")
                        val url = java.lang.String.valueOf(uri ?: "")
                        // The lowercased copy is used only for the scheme and prefix checks. The
                        // original url is what gets parsed and forwarded, so the case of paths and
                        // query values is kept.
                        val key = url.lowercase(Locale.ROOT)

                        // 先交给通行证处理
                        val pair = uri?.let { PassportLinkHandler.handleUri(it) }

                        // first tells whether the passport handler took the URI; if so, its second
                        // value is returned even when it is null.
                        if (pair != null && pair.first) {
                            return pair.second
                        }

                        if (uri != null && UrlSchemeWhitelist.isSchemeAllowed(key)) {
                            try {
                                val context = DiablobaseApp.getInstance().application
                                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                                // Clearing the component and selector and adding BROWSABLE means
                                // the intent resolves only by its own fields to activities that
                                // accept browsable intents, not to a class named in the URI.
                                intent.component = null
                                intent.selector = null
                                intent.addCategory("android.intent.category.BROWSABLE")
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(intent)
                                // Null after a successful launch means no in-app page opens. A
                                // failed launch is logged and falls through to the next steps.
                                return null
                            } catch (throwable: Throwable) {
                                AppLogger.error(throwable)
                            }
                        }

                        // Goods list links are resolved only when an IGoodsListService is
                        // registered.
                        val action =
                            ServiceLocator.getService(IGoodsListService::class.java)
                                ?.parseGoodsListAction(url)
                        if (action != null) {
                            return action
                        }

                        // A non-empty url query parameter is parsed as its own action with the
                        // same params, so the link resolves to whatever its inner URL maps to.
                        val targetUrl = uri?.getQueryParameter("url")
                        if (!TextUtils.isEmpty(targetUrl)) {
                            return Navigation.Action.parse(targetUrl, params)
                        }

                        // Any remaining http or https link opens the in-app browser page with the
                        // full original url.
                        if (key.startsWith("http://") || key.startsWith("https://")) {
                            return BasePageRouter.getBrowserPage().toAction(Bundle().apply {
                                putString(
                                    "url",
                                    url
                                )
                            })
                        }
                    } catch (exception: Exception) {
                        // When params is null, k1 holds the text "null".
                        StatTracker.event("navigation_error")
                            .put("value", uri)
                            .put("k1", params.toString())
                            .put("k2", ExceptionUtil.getStackTraceString(exception))
                            .commit()
                    }
                    return null
                }
            })

            // Runs inside the settings block, so passport can add its own configuration before the
            // settings are built.
            PassportLinkHandler.configureLinks(this)
        }

        // Links are initialised before the login filter is registered and before the router is set
        // up.
        Diablobase.links.initialize(
            settings
        )

        Navigation.registerJumpFilter(LoginJumpFilter())

        AppRouter.instance.initRouter()
    }
}
