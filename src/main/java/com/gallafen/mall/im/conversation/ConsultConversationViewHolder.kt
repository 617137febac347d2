/*
 * Binds a pre-sales consult conversation row. It shows the peer's cached name and avatar, the last
 * message time and summary, the unread count, and the goods title and price taken from the
 * conversation extension. While binding, it asks the user-center service for the peer's current
 * profile and writes any changed name or avatar back through ConversationManager, without touching
 * the views. Exposure and click events are tracked under page "imlist", using the 1-based row
 * position in the spm. Clicks are forwarded to the listener as a ConversationClickListener.
 */
package com.gallafen.mall.im.conversation

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.gardero.im.core.entity.ConversationInfo
import cn.gardero.im.core.entity.MessageInfo
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.base.uikit.widget.RedNoticeTextView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.im.DrawableRes2
import com.gallafen.mall.im.IdRes
import com.gallafen.mall.im.manager.ConversationManager
import com.gallafen.mall.im.util.ConversationUtils
import com.gallafen.mall.im.viewholder.ConversationClickListener
import com.gallafen.mall.usercenter.api.IUserCenterService
import com.gallafen.mall.usercenter.api.LoadUserCallback
import com.gallafen.mall.usercenter.api.model.IMUserInfo
import com.r2.diablo.arch.component.imageloader.ImageOptions
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.library.base.util.TimeUtils
import com.r2.diablo.arch.library.base.util.ViewUtils

class ConsultConversationViewHolder(itemView: View) : LogViewHolder<ConversationInfo>(itemView) {

    /**
     * The child views are looked up once when the holder is created and reused for every bind.
     */
    private val avatar: ImageView = helper.getView(IdRes.avatar) as ImageView
    private val title: TextView = helper.getView(IdRes.title) as TextView
    private val time: TextView = helper.getView(IdRes.time) as TextView
    private val message: TextView = helper.getView(IdRes.message) as TextView
    private val goodsInfo: TextView = helper.getView(IdRes.goodsInfo) as TextView
    private val redPoint: RedNoticeTextView = helper.getView(IdRes.redPoint) as RedNoticeTextView
    private val price: TextView = helper.getView(IdRes.price) as TextView

    private fun initUserInfo(data: ConversationInfo?) {
        val s = ConversationUtils.getPeerUid(data)
        // Without a peer uid the method returns early, so the title and avatar keep whatever the
        // previous bind set.
        if (TextUtils.isEmpty(s)) {
            return
        }
        val name = data?.localData?.get("name")?.toString() ?: ""
        title.text = name
        val avatarStr = data?.localData?.get("avatar")?.toString() ?: ""

        ServiceLocator.getService(IUserCenterService::class.java)?.getUserInfoViaUid(s!!, object : LoadUserCallback {
            override fun onGetUser(userInfo: IMUserInfo?) {
                // A result that is null or that belongs to a different uid is dropped.
                if (userInfo == null || s != userInfo.uid) {
                    return
                }
                val localData = HashMap<String, Any>()
                localData["name"] = userInfo.name ?: ""
                localData["avatar"] = userInfo.avatar ?: ""
                localData["uid"] = userInfo.uid ?: ""
                // The write-back happens only when the fetched avatar or name differs from the
                // cached one, which avoids storing identical local data.
                if (userInfo.avatar != avatarStr || userInfo.name != name) {
                    ConversationManager.updateLocalData(data?.conversationIdentity ?: return, localData)
                }
            }
        })

        // The avatar URL comes from the cached value, sized for 50dp, with the default avatar as
        // placeholder.
        ImageUtils.display(avatar, ImageUtils.buildUrl(avatarStr, ViewUtils.dp(50f)), ImageOptions().apply {
            placeholder = DrawableRes2.defaultAvatar
        })
    }

    /**
     * This flag is never reset in this class, so a holder reports at most one exposure even if it
     * is later rebound to another conversation.
     */
    private var isFirstShow = false

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        if (!isFirstShow) {
            isFirstShow = true
            // The spm suffix is itemPosition + 1, so the first row reports presalesmessage.1.
            StatTracker.exposure().setPage("imlist")
                .setSpm("tanhao.imlist.presalesmessage.${itemPosition + 1}", null)
                .addParam("bizId", data?.extension?.get("bizId"))
                .addParam("conversation_type", 4)
                .addParam("conversation_id", data?.conversationIdentity?.targetId)
                .commit()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindData(data: ConversationInfo?) {
        super.onBindData(data)
        initUserInfo(data)
        //会话的消息
        val lastMessage: MessageInfo? = data?.summary?.lastMessage
        // With no last message the time is blanked.
        time.text = lastMessage?.let { TimeUtils.formatTime(it.sendTime) } ?: ""
        // The summary text is only replaced when a last message exists; otherwise the previous
        // text stays.
        if (lastMessage != null) {
            message?.text = ConversationUtils.getLastMessageSummary(lastMessage)
        }

        // The listener is replaced on each bind so that it captures the current data and reports
        // it on click.
        itemView.setOnClickListener {
            StatTracker.click().setPage("imlist")
                .setSpm("tanhao.imlist.presalesmessage.${itemPosition + 1}", null)
                .addParam("bizId", data?.extension?.get("bizId"))
                .addParam("conversation_type", 4)
                .addParam("conversation_id", data?.conversationIdentity?.targetId)
                .commit()
            (listener as ConversationClickListener?)?.onConversationClick(it, data, itemPosition)
        }

        // A null conversation shows a count of 0.
        redPoint.setMsgCount(data?.unreadCount ?: 0)
        //设置商品信息
        goodsInfo?.text = data?.extension?.get("goodsTitle") ?: ""

        //设置商品价格
        price?.text = "${
            (ServiceLocator.getService(IGoodsService::class.java)?.getGoodsPriceStyleString(
                data?.extension?.get("goodsPrice"),
                8
            ))
        }"
    }
}
