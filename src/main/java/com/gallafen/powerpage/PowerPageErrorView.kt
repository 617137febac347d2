package com.gallafen.powerpage

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.r2.diablo.arch.powerpage.core.IErrorViewAdapter
import com.vip.gcmall.R

/**
 * The error view of PowerPage containers: a message and a retry button that runs [onRetry].
 */
class PowerPageErrorView : IErrorViewAdapter {

    override fun createView(context: Context, message: String?, onRetry: Runnable?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.browser_view_error, null)
        view.findViewById<TextView>(R.id.browser_error_message)?.let { if (!message.isNullOrEmpty()) it.text = message }
        view.findViewById<View>(R.id.browser_error_retry)?.setOnClickListener { onRetry?.run() }
        return view
    }
}
