/*
 * Registers itself for global layout callbacks as soon as it is constructed, and stays registered
 * until detach is called. The first positive visible-frame height it sees becomes the fixed
 * baseline. Each later change in height is taken as the keyboard height, baseline minus current,
 * and is applied to the view's bottom margin. The listener is told only when a margin equal to
 * that height is set.
 */
package app.keyboard

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.r2.diablo.arch.library.base.util.e_2
import environment.AppContext
import logging.AppLogger

/**
 * 监听键盘高度变化，并据此调整 view 的底部边距
 */
class KeyboardChangeObserver(private val view: View) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Runs before the fields below are initialised; this works because attach only registers the
     * listener and does not call onGlobalLayout.
     */
    init {
        attach()
    }

    private var originHeight = 0
    private var lastHeight = 0
    private var keyboardListener: KeyboardHeightListener? = null

    override fun onGlobalLayout() {
        // 判断窗口可见区域大小
        val rect = Rect()
        view.getWindowVisibleDisplayFrame(rect)
        // 可见区域高度
        val current = rect.bottom - rect.top
        if (current <= 0) {
            return
        }
        // 如果两次高度不一致，将高度回调出去
        if (lastHeight == 0) {
            lastHeight = current
            originHeight = current
            return
        }

        if (lastHeight == current) {
            return
        }
        lastHeight = current
        val lp = view.layoutParams
        // lastHeight is already updated, so a view without margin params ignores this change and
        // gets no callback.
        if (lp !is ViewGroup.MarginLayoutParams) {
            return
        }
        // For example, baseline 2000 and current 1200 give 800, so the margin becomes 800 and the
        // listener gets 800. Going back to 2000 gives 0, which sets margin 0 and reports 0.
        val keyboardHeight = originHeight - current
        AppLogger.info("KeyboardChangeListener onGlobalLayout() current=$current origin=$originHeight last=$lastHeight keyboard=$keyboardHeight")
        // Small positive differences and any negative difference, where the frame grew past the
        // baseline, reset the margin to 0 without notifying the listener.
        if (keyboardHeight < e_2.a(AppContext.getInstance().getContext(), 100F) && keyboardHeight != 0) {
            lp.bottomMargin = 0
            view.layoutParams = lp
            return
        }

        lp.bottomMargin = keyboardHeight
        view.layoutParams = lp
        keyboardListener?.onKeyboardHeightChanged(keyboardHeight)
    }

    private fun attach() {
        view.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    fun detach() {
        view.viewTreeObserver?.removeOnGlobalLayoutListener(this)
    }

    fun setKeyboardListener(
        iKeyboardChange: KeyboardHeightListener?
    ) {
        keyboardListener = iKeyboardChange
    }
}
