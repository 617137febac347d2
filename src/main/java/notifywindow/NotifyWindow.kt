/*
 * Shows one message banner pinned to the top of the current activity's content frame and removes
 * it again. show() inflates the layout, attaches it, fills it through bind() and starts the close
 * timer. update() swaps the message and, while a view exists, rebinds it and restarts the timer.
 * dismiss() cancels the timer, detaches the view and tells the listener. The shared state is the
 * view reference and the single closeRunnable.
 */
package notifywindow

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.gallafen.base.uikit.widget.floating.NotifyMessageWrapper
import com.gallafen.common.imageloader.ImageUtils
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.vip.gcmall.R
import threading.MainThreadPoster

/**
 * An in-app banner at the top of the current activity: icon, title and text of a message. A tap
 * opens the message's page; the banner closes by itself after [stayTime] ms (each update restarts
 * the time). The listener hears when it closes.
 */
class NotifyWindow(private var message: NotifyMessageWrapper, private val stayTime: Long) {

    interface Listener {
        fun onWindowClosed(window: NotifyWindow)
    }

    private var listener: Listener? = null
    private var view: View? = null
    /**
     * Kept as one instance so that MainThreadPoster.remove can find and cancel a close posted
     * earlier; a new lambda per call could not be removed.
     */
    private val closeRunnable = Runnable { dismiss() }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun currentNotifyId(): String? = message.notifyId

    /**
     * The banner counts as showing only while its view is attached to a parent.
     */
    fun isShowing(): Boolean = view?.parent != null

    fun getView(): View? = view

    fun show() {
        // Without a current activity or content frame, the banner is not shown, view stays null
        // and no timer starts.
        val activity = GundamEnvironmentHolder.getInstance()?.getEnvironment()?.currentActivity ?: return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val v = LayoutInflater.from(activity).inflate(R.layout.notify_window, content, false)
        // The params are FrameLayout ones with TOP gravity, so the banner is full width and sits
        // at the top of the content frame.
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.TOP
        content.addView(v, params)
        view = v
        bind(activity)
        scheduleClose()
    }

    fun update(newMessage: NotifyMessageWrapper) {
        message = newMessage
        // Before show() or after dismiss(), this only stores the message, and a later show()
        // displays it.
        val v = view ?: return
        bind(v.context as? Activity)
        scheduleClose()
    }

    fun dismiss() {
        MainThreadPoster.remove(closeRunnable)
        // view is cleared before detaching, so a second dismiss() returns here and the listener
        // hears of the close only once.
        val v = view ?: return
        view = null
        (v.parent as? ViewGroup)?.removeView(v)
        listener?.onWindowClosed(this)
    }

    private fun bind(activity: Activity?) {
        val v = view ?: return
        v.findViewById<TextView>(R.id.notify_title)?.text = message.title
        v.findViewById<TextView>(R.id.notify_content)?.text = message.content
        val icon = v.findViewById<ImageView>(R.id.notify_icon)
        // With a null or empty icon URL, the icon keeps whatever it showed before, such as the
        // previous message's image after an update.
        if (!message.iconUrl.isNullOrEmpty()) {
            ImageUtils.display(icon, message.iconUrl, null)
        }
        val url = message.navigationUrl
        v.setOnClickListener {
            // The banner closes before the jump, so it is gone whichever page opens.
            dismiss()
            if (!url.isNullOrEmpty()) {
                Navigation.jumpTo(url, null)
            }
        }
    }

    private fun scheduleClose() {
        // Removing first leaves at most one pending close, so each call restarts the full
        // stayTime.
        MainThreadPoster.remove(closeRunnable)
        MainThreadPoster.postDelayed(stayTime, closeRunnable)
    }
}
