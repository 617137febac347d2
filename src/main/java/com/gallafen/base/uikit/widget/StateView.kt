/*
 * Switches a FrameLayout between its own content and two overlays it adds itself: a centred
 * ProgressBar for loading and a full-size message TextView for the empty and error states.
 * setState does all the switching: it records the state, shows or hides every child that is not an
 * overlay, then toggles the overlays and sets the message.
 */
package com.gallafen.base.uikit.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Shows one state of a page area: its content (the children from the layout), loading, empty or
 * error. In the error state a tap calls the retry listener.
 */
class StateView : FrameLayout {

    enum class State { CONTENT, LOADING, EMPTY, ERROR }

    private var state = State.CONTENT
    private var onErrorToRetryClickListener: View.OnClickListener? = null
    private val loadingView: ProgressBar
    private val messageView: TextView
    /**
     * Holds the two overlays so that setState can tell them apart from the content children.
     */
    private val stateViews = mutableSetOf<View>()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Both overlays start gone, so a new view shows only its content, which matches the
        // initial CONTENT state.
        loadingView = ProgressBar(context).apply { visibility = View.GONE }
        messageView = TextView(context).apply {
            gravity = Gravity.CENTER
            visibility = View.GONE
            // The listener is read when the tap happens, so one set after construction still
            // works, and a tap in the empty state does nothing.
            setOnClickListener { v -> if (state == State.ERROR) onErrorToRetryClickListener?.onClick(v) }
        }
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(messageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        stateViews.add(loadingView)
        stateViews.add(messageView)
    }

    fun setOnErrorToRetryClickListener(listener: View.OnClickListener?) {
        onErrorToRetryClickListener = listener
    }

    fun getState(): State = state

    fun showContentState() = setState(State.CONTENT, null)

    fun showLoadingState() = setState(State.LOADING, null)

    @JvmOverloads
    fun showEmptyState(message: CharSequence? = "暂无数据") = setState(State.EMPTY, message)

    @JvmOverloads
    fun showErrorState(message: CharSequence? = "加载失败，点击重试") = setState(State.ERROR, message)

    private fun setState(state: State, message: CharSequence?) {
        this.state = state
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child !in stateViews) {
                child.visibility = if (state == State.CONTENT) View.VISIBLE else View.GONE
            }
        }
        loadingView.visibility = if (state == State.LOADING) View.VISIBLE else View.GONE
        messageView.visibility = if (state == State.EMPTY || state == State.ERROR) View.VISIBLE else View.GONE
        // The content and loading states pass null here, which clears any earlier message.
        messageView.text = message
    }
}
