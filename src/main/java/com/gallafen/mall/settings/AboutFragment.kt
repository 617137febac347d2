/*
 * Shows the about screen. It builds a version label from build constants and any hot-patch number,
 * then wires three rows and a text link to click handling. Each click goes to the upgrade service,
 * the privacy page, or an H5 page whose URL comes from OrangeConfig with a string-resource
 * fallback. initView reads views through requireView(), so it must run only after the fragment's
 * view exists. The remaining overrides give the base fragment its log page name, immersive
 * settings and background colour.
 */
package com.gallafen.mall.settings

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.gallafen.base.uikit.fragment.BaseBizRootViewFragment
import com.gallafen.upgrade.api.IUpgradeService
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.hotpatch.HotPatch
import com.taobao.orange.OrangeConfig
import config.BuildConstants
import pages.PageRouterMapping
import params.PageParamsBuilder
import router.BasePageRouter

/**
 * 描述: 关于我们页面
 */
class AboutFragment : BaseBizRootViewFragment() {

    override fun getContentLayout(): Int {
        return R.layout.fragment_about
    }

    override fun onInitView(rootView: View) {
        initView(rootView)
    }

    private fun initView(rootView: View) {
        requireView().findViewById<TextView>(R.id.versionText).text = "探号 V1.4.0"

        // 补丁
        val patchVersion = HotPatch.patchVersion()
        // 追加补丁号
        val hotfixPostfix = if (patchVersion > 0) {
            "-$patchVersion"
        } else {
            ""
        }

        // The label is versionName, then the fixed -1040 segment, then the patch suffix; for
        // example, versionName 1.4.0 with patch 3 reads 1.4.0-1040-3.
        requireView().findViewById<TextView>(R.id.appNameText).text = "${BuildConstants.versionName}-1040$hotfixPostfix"

        // These rows use the fragment itself as listener, so their clicks arrive in onClick below.
        requireView().findViewById<LinearLayout>(R.id.upgradeLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.privacyLayout).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.legalLayout).setOnClickListener(this)

        // The ?. lets a layout without this view skip the link instead of failing.
        requireView().findViewById<TextView>(R.id.beianText)?.setOnClickListener {
            Navigation.jumpTo("https://beian.miit.gov.cn/", null)
        }
    }

    /**
     * super.onClick runs first, so the base class handles the click before the row-specific
     * action.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // Passes the host activity and true to the upgrade service; if no service is
            // registered, the ?. makes the click do nothing.
            R.id.upgradeLayout -> {
                // 检查新版本
                ServiceLocator.get(IUpgradeService::class.java)?.checkUpgrade(this.activity, null, true)
            }

            R.id.privacyLayout -> {
                // 隐私政策
                PageRouterMapping.privacyPage.jumpTo()
            }

            R.id.legalLayout -> {
                // 法律文件
                val config = OrangeConfig.getInstance().getConfig("h5_urls", "legal", "")
                // An empty remote value, including the empty default returned when the key is
                // absent, falls back to the bundled URL resource.
                val legalUrl = if (TextUtils.isEmpty(config)) resources.getString(R.string.legal_url_default) else config
                // Opens the chosen URL in a page titled with the legal caption, with fullscreen
                // and refresh both off.
                BasePageRouter.getInstance().jumpTo(
                    PageParamsBuilder().put(
                        "url",
                        legalUrl
                    ).put("title", "法律文件").putBoolean("fullscreen", false).putBoolean("refresh", false).build()
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Page name used by the business logging of the base fragment.
     */
    override fun getBizLogPageName(): String {
        return "about"
    }

    override fun getCustomImmerseViewId(): Int {
        return R.id.immerseView
    }

    /**
     * Turns on immersive mode, which works with getCustomImmerseViewId, the view used for it.
     */
    override fun isImmerse(): Boolean {
        return true
    }

    override fun getPageBgColor(): Int {
        return this.resources.getColor(R.color.pageBackground)
    }
}
