/*
 * Implements ICommonActionBar as a FrameLayout that inflates the common action bar layout into
 * itself and wires its back, title and share views. Child views are looked up by id through
 * findCachedView and kept in viewCache, so repeated lookups of an id reuse one view. The back
 * button pops the hosting BaseActivity's current fragment unless setBackPressed installs a caller
 * callback. setTitle and showShare hand their view updates to MainThreadPoster instead of changing
 * views inside the call. Every method first checks InstrumentAPI.support for its key and, when
 * supported, passes its arguments to the companion `$surgeonFlag` instead of running its body.
 */
package com.gallafen.mall.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import app.jym.router.DelayedClickListener
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.stat.PageStatProvider
import com.gallafen.container.ICommonActionBar
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import res.MallViewIds
import res.MallLayouts
import threading.MainThreadPoster

/**
 * The context is forced non-null with `!!`, so passing a null context through any of the
 * constructors throws NullPointerException before inflation.
 */
class CommonActionBarComponent(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int,
) : FrameLayout(context!!, attrs, defStyleAttr), ICommonActionBar {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Id-to-view cache filled by findCachedView. Ids whose lookup returns null are not stored and
     * are searched again on each call.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Resolved once in init via SpmUtils. It stays null when the context is not a BaseActivity or
     * its current fragment is not a PageStatProvider.
     */
    private var pageName: String? = null
    private var moreButtonShown = false

    init {
        // Inflation must come first so btn_back exists for the lookup below. The listener set here
        // is the default that setBackPressed later replaces.
        LayoutInflater.from(this.context).inflate(MallLayouts.common_action_bar, this)
        (findCachedView(MallViewIds.btn_back) as ImageView?)?.let { view ->
            view.setOnClickListener { onBackButtonClick(it) }
        }
        // The `as?` casts let init finish, with pageName left null, when hosted outside a
        // BaseActivity.
        val currentFragment = (this.context as? BaseActivity)?.getCurrentFragment()
        pageName = (currentFragment as? PageStatProvider)?.let { SpmUtils.getPageName(it) }
    }

    val endText: TextView?
        get() :TextView?{
            if (InstrumentAPI.support(`$surgeonFlag`, "-1929949250")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "-1929949250",
                    arrayOf(this),
                ) as TextView?

            } else{
                // Goes through the cache; returns null when the layout has no tv_end view.
                return findCachedView(MallViewIds.tv_end) as TextView?

            }
        }

    private fun findCachedView(viewId: Int): View? {
        if (InstrumentAPI.support(`$surgeonFlag`, "1142045571")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`(
                "1142045571",
                arrayOf(this, viewId),
            ) as View?
        }
        // The first call for an id runs findViewById and stores a non-null result; later calls for
        // that id return the stored view without searching the hierarchy.
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * 设置返回按钮的自定义点击回调
     * shareOnClickCallback 为 null 时保持默认返回逻辑
     */
    override fun setBackPressed(shareOnClickCallback: (() -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "297256650")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "297256650",
                arrayOf(this, shareOnClickCallback),
            )
            return
        }
        // A null callback leaves the current listener untouched, which is the fragment-pop default
        // from init unless an earlier call replaced it.
        if (shareOnClickCallback != null) {
            (findCachedView(MallViewIds.btn_back) as ImageView?)?.setOnClickListener(null)
            (findCachedView(MallViewIds.btn_back) as ImageView?)?.setOnClickListener {
                // The caller's callback replaces the default pop entirely; the fragment is no
                // longer popped by this button.
                invokeBackPressed(it, shareOnClickCallback)
            }
        }
    }

    /**
     * 顶部更多按钮【暂无功能】
     */
    override fun setMoreButton(isShow: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "857284207")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "857284207",
                arrayOf(this, isShow),
            )
            return
        }
        this.moreButtonShown = isShow
    }

    /**
     * 顶部标题显示
     */
    override fun setTitle(text: String?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "776886832")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "776886832",
                arrayOf(this, text),
            )
            return
        }
        // The title is applied later through MainThreadPoster, so it is not yet visible when this
        // method returns.
        MainThreadPoster.post { applyTitle(text, this) }
    }

    // 暂无处理
    override fun showClose(isShow: Boolean, closeAction: (() -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1942774168")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1942774168",
                arrayOf(this, isShow, closeAction),
            )
        }
    }

    /**
     * 顶部分享展示处理
     * res = 0 时保留默认图标
     */
    override fun showShare(@DrawableRes res: Int?, callback: (() -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-249067662")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-249067662",
                arrayOf(this, res, callback),
            )
            return
        }
        // Like setTitle, the share icon and listener are applied later through MainThreadPoster.
        MainThreadPoster.post { applyShareIcon(res, this, callback) }
    }

    private fun onBackButtonClick(view: View?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1026754342")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1026754342",
                arrayOf(this, view),
            )
            return
        }
        // Nothing happens when the context is not a BaseActivity or the activity is already
        // finishing.
        val baseActivity = context as? BaseActivity
        if (baseActivity != null && !baseActivity.isFinishing) {
            baseActivity.popCurrentFragment()
        }
    }

    private fun invokeBackPressed(view: View?, shareOnClickCallback: (() -> Unit)?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1231866847")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1231866847",
                arrayOf(shareOnClickCallback, view),
            )
        } else{
        // A null callback makes the back tap do nothing.
        shareOnClickCallback?.invoke()
        }
    }


    private fun applyTitle(title: String?, component: CommonActionBarComponent) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-2006691301")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-2006691301",
                arrayOf(title, component),
            )
            return
        }
        // Only this exact title literal is swapped for the other literal. Any other title,
        // including null, is set as given. The non-null cast throws if the layout lacks tv_title.
        if ("示例商城" == title) {
            (component.findCachedView(MallViewIds.tv_title) as TextView).text = "演示应用"
            return
        }
        (component.findCachedView(MallViewIds.tv_title) as TextView).text = title

    }

    private fun applyShareIcon(
        shareIcon: Int?,
        component: CommonActionBarComponent,
        shareOnClickCallback: (() -> Unit)?,
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1653309215")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "1653309215",
                arrayOf(shareIcon, component, shareOnClickCallback),
            )
            return
        }
        // A non-null, non-zero resource replaces the share image; null or 0 keeps the layout's own
        // icon. Both paths make the button visible and attach the same DelayedClickListener with
        // 200, so they differ only in setImageResource. For example, showShare(0, cb) keeps the
        // default image, shows the button and runs cb on tap.
        if (shareIcon != null && shareIcon != 0) {
            (component.findCachedView(MallViewIds.btn_share) as ImageView).setImageResource(shareIcon!!)
            (component.findCachedView(MallViewIds.btn_share) as ImageView?)?.let {
                it.visibility = View.VISIBLE
            }
            (component.findCachedView(MallViewIds.btn_share) as ImageView?)?.setOnClickListener(
                DelayedClickListener({
                    invokeShareCallback(shareOnClickCallback,it)
                }, 200),
            )
            return
        }

        (component.findCachedView(MallViewIds.btn_share) as ImageView?)?.let {
            it.visibility = View.VISIBLE
        }
        (component.findCachedView(MallViewIds.btn_share) as ImageView?)?.setOnClickListener(
            DelayedClickListener({ view ->
                invokeShareCallback(shareOnClickCallback,view)
            }, 200),
        )
    }

    private fun invokeShareCallback(shareOnClickCallback: (() -> Unit)?, view: View?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "-1971272866")) {
            `$surgeonFlag`!!.`surgeon$dispatch`(
                "-1971272866",
                arrayOf(shareOnClickCallback, view),
            )
            return
        }else{
            // With a null callback the share button is still shown and tappable but does nothing.
            if (shareOnClickCallback != null) {
                shareOnClickCallback()
            }
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
