package com.r2.diablo.sdk.passport.account.core.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.vip.gcmall.R
import density.DensityUtils

/**
 * Base of the passport's pages: a header (background, icon), a toolbar with a back button and the
 * page's own content (onContainerView). The page is set up with the `init { header {} toolbar {} }`
 * block; leaving it (back, or onBackPressed from code) closes the page and hands its result
 * (setResult) to whoever opened it.
 */
open class PassportBaseFragment : BaseFragment() {

    /** The header icon; its bottom margin is the content margin. */
    var ivIcon: ImageView? = null
        private set

    var toolBar: View? = null
        private set

    private var headerView: View? = null
    private var contentView: FrameLayout? = null
    private var rootLayout: View? = null
    private var backView: View? = null
    private var contentMargin: Int = DensityUtils.dp2px(30f)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.passport_base_fragment, container, false)
        rootLayout = root
        headerView = root.findViewById(R.id.passport_header)
        ivIcon = root.findViewById(R.id.passport_icon)
        toolBar = root.findViewById(R.id.passport_toolbar)
        backView = root.findViewById(R.id.passport_back)
        contentView = root.findViewById(R.id.passport_content)
        backView?.setOnClickListener { onBackPressed() }
        applyContentMargin()
        onContainerView(inflater, contentView, savedInstanceState)?.let { content ->
            contentView?.addView(
                content,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
        return root
    }

    /** The page's own content, placed under the header. */
    open fun onContainerView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = null

    fun getContentMargin(): Int = contentMargin

    fun setContentMargin(margin: Int) {
        contentMargin = margin
        applyContentMargin()
    }

    private fun applyContentMargin() {
        val icon = ivIcon ?: return
        val lp = icon.layoutParams as? ConstraintLayout.LayoutParams ?: return
        lp.bottomMargin = contentMargin
        icon.layoutParams = lp
    }

    /** The page's result, handed to the opener when the page closes. */
    fun setResult(result: Bundle?) {
        setResultBundle(result)
    }

    /** Closes this page. */
    override fun onBackPressed(): Boolean {
        popFragment()
        return true
    }

    /** Sets up the page frame. */
    fun init(block: PageConfig.() -> Unit) {
        PageConfig().block()
    }

    inner class PageConfig {
        fun setBackgroundColor(colorRes: Int) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
        }

        fun setShowHeader(show: Boolean) {
            val visibility = if (show) View.VISIBLE else View.GONE
            headerView?.visibility = visibility
            ivIcon?.visibility = visibility
        }

        fun header(block: HeaderConfig.() -> Unit) {
            HeaderConfig().block()
        }

        fun toolbar(block: ToolbarConfig.() -> Unit) {
            ToolbarConfig().block()
        }
    }

    inner class HeaderConfig {
        fun setBackgroundRes(drawableRes: Int) {
            headerView?.setBackgroundResource(drawableRes)
        }

        fun setBackgroundColor(colorRes: Int) {
            headerView?.setBackgroundColor(ContextCompat.getColor(requireContext(), colorRes))
        }

        /** Icon size in dp (square). */
        fun setIconHeight(heightDp: Float) {
            val icon = ivIcon ?: return
            val lp = icon.layoutParams
            lp.width = DensityUtils.dp2px(heightDp)
            lp.height = DensityUtils.dp2px(heightDp)
            icon.layoutParams = lp
        }

        fun setIcon(drawableRes: Int?) {
            if (drawableRes == null || drawableRes == 0) {
                ivIcon?.setImageDrawable(null)
            } else {
                ivIcon?.setImageResource(drawableRes)
            }
        }

        /** Header height in px. */
        fun setHeight(heightPx: Int) {
            val header = headerView ?: return
            val lp = header.layoutParams
            lp.height = heightPx
            header.layoutParams = lp
        }
    }

    inner class ToolbarConfig {
        fun setVisible(visible: Boolean) {
            toolBar?.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /** Lets the toolbar sit under the status bar (padded by its height). */
        fun setImmersive(immersive: Boolean) {
            val bar = toolBar ?: return
            if (!immersive) {
                ViewCompat.setOnApplyWindowInsetsListener(bar, null)
                return
            }
            ViewCompat.setOnApplyWindowInsetsListener(bar) { v, insets ->
                val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
                v.setPadding(v.paddingLeft, top, v.paddingRight, v.paddingBottom)
                insets
            }
        }

        fun setShowBackNav(show: Boolean) {
            backView?.visibility = if (show) View.VISIBLE else View.INVISIBLE
        }
    }
}
