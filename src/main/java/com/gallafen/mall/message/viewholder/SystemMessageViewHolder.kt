/*
 * Binds one system message to a list row and reports its exposure and clicks to StatTracker.
 * onBindData fills the title, time, content and red point from the SysMesDto, then picks a click
 * behaviour based on whether redirect entry "0" exists. A click records a click event, marks the
 * message read by setting readStatus to 2, and resets the red point. Exposure is recorded through
 * onVisibleToUserDelay. Both paths go through stat, which reads the same redirect entry to pick
 * the URL it reports.
 */
package com.gallafen.mall.message.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.message.MessageIds
import com.gallafen.mall.message.bean.SysMesDto
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.library.base.util.TimeUtil

class SystemMessageViewHolder(itemView: View) : LogViewHolder<SysMesDto>(itemView) {
    /**
     * Only this class can set this flag, and it never resets it, even on rebinding. Each holder
     * instance therefore reports exposure at most once.
     */
    private var isFirstShow = false
    private val title = helper[MessageIds.title] as TextView?
    private val time = helper[MessageIds.time] as TextView?
    private val content = helper[MessageIds.content] as TextView?
    private val moreLayout = helper[MessageIds.moreLayout] as LinearLayoutCompat?
    private val redPoint = helper[MessageIds.redPoint] as RedNoticeTextView?

    private fun stat(isShow: Boolean, data: SysMesDto?) {
        // 点击曝光
        val urlParams =
            data?.sysMesRedirectUrl?.get("0")?.params?.let { it[it["type"]] }
        val sourceStat = if (isShow) StatTracker.exposure() else StatTracker.click()
        sourceStat.setPropertyList("tanhao_internalmessage")
            .setFeild("tanhao.tanhao_internalmessage.message.${itemPosition + 1}", null)
            .addParams("position", itemPosition + 1)
            .addParams("messagetime", data?.ctime)
            .addParams("url", urlParams)
            .addParams("is_redcode", data?.readStatus)
            .addParams("text", data?.content)
            .addParams("title", data?.title)
            .commit()
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        if (!isFirstShow) {
            isFirstShow = true
            stat(true, data)
        }
    }

    override fun onBindData(data: SysMesDto?) {
        super.onBindData(data)
        title?.text = data?.title
        // ctime is in seconds, so it is scaled to milliseconds. A null ctime clears the time text.
        time?.let { it.text = data?.ctime?.let { c -> TimeUtil.formatTime(c.toLong() *1000) } }
        content?.text = data?.content
        // A readStatus of 1 passes Int.MIN_VALUE. Any other value, including null data, passes 0.
        redPoint?.setMsgCount(if (data?.readStatus==1) { Int.MIN_VALUE } else 0)
        val urlProvider = data?.sysMesRedirectUrl?.get("0")

        if (urlProvider != null) {
            moreLayout?.visibility = View.VISIBLE
            // 设置
            val nameView = helper[MessageIds.moreText] as TextView?
            nameView?.text = urlProvider.name
            // When redirect entry "0" has no params, the listener is cleared. This stops a
            // recycled row from keeping an earlier message's click action. Such a row is not
            // clickable and is never marked read.
            urlProvider.params?.let { parmas ->
                itemView.setOnClickListener {
                    stat(false, data)
                    // This changes the bound dto in place. A later rebind then shows it as read,
                    // because only readStatus 1 produces the red point.
                    data?.readStatus = 2
                    redPoint?.setMsgCount(0)
                    // The navigation target is picked with the same "type" lookup that stat uses
                    // for its URL.
                    Navigation.jumpTo(parmas[parmas["type"]], null)
                }
            } ?: itemView.setOnClickListener(null)
        } else {
            moreLayout?.visibility = View.GONE
            itemView.setOnClickListener {
                stat(false, data)
                data?.readStatus = 2
                redPoint?.setMsgCount(0)
            }
        }
    }
}
