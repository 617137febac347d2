/*
 * Binds the user-center header: avatar, name, user ID with a copy-to-clipboard action, an optional
 * bind-payment banner, and a four-column grid of asset blocks. The grid's adapter is built on the
 * first bind and reused afterwards, with each bind replacing its items. Taps on the avatar,
 * profile area and banner, and exposure on delayed visibility, are reported by block name through
 * the holder's listener cast to ProfileClickListener. The asset item holders receive getListener()
 * when they are registered.
 */
package com.gallafen.mall.usercenter.holder

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.AppLogger
import com.gallafen.common.imageloader.ImageLoadView
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.usercenter.DrawableIds
import com.gallafen.mall.usercenter.MineLayouts
import com.gallafen.mall.usercenter.UserCenterIds
import com.gallafen.mall.usercenter.model.UserCenterBlockInfo
import com.gallafen.mall.usercenter.model.UserCenterData
import com.r2.diablo.arch.component.hradapter.RecyclerViewAdapter
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolderFactory
import java.text.DecimalFormat

class MineHeaderHolder(itemView: View) : LogViewHolder<UserCenterData>(itemView) {
    /**
     * Set once by initAdapter and kept for the holder's lifetime, as is the adapter below.
     */
    private var assetList: RecyclerView? = null
    private var adapter: RecyclerViewAdapter<UserCenterBlockInfo>? = null

    private fun initAdapter() {
        // This guard makes later binds reuse the existing list and adapter instead of rebuilding
        // them.
        if (assetList != null) {
            return
        }
        assetList = helper.b(UserCenterIds.assetList) as RecyclerView?
        val itemViewHolderFactory = ItemViewHolderFactory<UserCenterBlockInfo> { data, position -> 1 }
        itemViewHolderFactory.add(1, MineLayouts.assetBlockItem, AssetBlockItemHolder::class.java,
            getListener())
        adapter = RecyclerViewAdapter<UserCenterBlockInfo>(context, itemViewHolderFactory)
        assetList?.let {
            // Four columns with span 1 each, so eight blocks fill two full rows.
            val layoutManager = GridLayoutManager(context, 4)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
            it.layoutManager = layoutManager
        }
        // Stable ids have to be set before the adapter is attached, because RecyclerView rejects
        // the change once the adapter has observers.
        adapter?.setHasStableIds(true)
        assetList?.adapter = adapter
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46" and 2.0 gives
     * "2".
     */
    fun covertRate2Decimal(price: Double): String {
        val decimalFormat = DecimalFormat("#.##")
        return decimalFormat.format(price)
    }

    /**
     * Always reports profilephoto as shown. Only when cert is exactly false is a certification
     * entry also reported, either zhima_card or realpersoncertification depending on
     * displayZmCreditGuide; a null cert reports nothing more.
     */
    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        (listener as ProfileClickListener?)?.let {
            it.onBlockNameClick("profilephoto", true)
            if (data?.myInfo?.cert == false) {
                if (data?.myInfo?.displayZmCreditGuide == true) {
                    it.onBlockNameClick("zhima_card", true)
                } else {
                    it.onBlockNameClick("realpersoncertification", true)
                }
            }
        }
    }

    override fun onBindData(data: UserCenterData?) {
        super.onBindData(data)
        val avatar = helper.b(UserCenterIds.avatar) as ImageLoadView?
        ImageUtils.loadImage(avatar, data?.myInfo?.avatar, ImageUtils.createImageOption().also {
            it.d = DrawableIds.defaultAvatar
        })
        // The logged-in user's name wins, and myInfo.name is used only when getUserName returns
        // null.
        helper.e(UserCenterIds.userName, UserLoginHelper.getUserName() ?: data?.myInfo?.name)
        helper.e(UserCenterIds.userId, "探号ID：" + UserLoginHelper.getUserId())
        helper.d(UserCenterIds.copyId) {
            val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("text", UserLoginHelper.getUserId()))
            AppLogger.e("复制成功!")
        }
        // Must run before setAll below so that the adapter exists.
        initAdapter()
        data?.let {
            // Only the first favorite block is changed, and it is changed in place inside data's
            // blockList before the list reaches the adapter.
            val favoriteBlock =
                it.blockList?.firstOrNull { it.iconBizType == "MY_GOODS_FAVORITE" }
            favoriteBlock?.apply {
                // A missing favoriteNotify hides the badge, and iconBizNum follows it as 1 or 0.
                isShowBadge = it.favoriteNotify?.isShowBadge ?: false
                badgeText = "降价"
                iconBizNum = if (isShowBadge) 1L else 0L
            }
            adapter?.setAll(it.blockList)
        }
        (helper.b(UserCenterIds.avatar) as ImageView?)?.setOnClickListener {
            (listener as ProfileClickListener?)?.let { listener ->
                listener.onBlockNameClick("profilephoto", false)
            }
        }
        (helper.b(UserCenterIds.profileLayout) as LinearLayout?)?.setOnClickListener {
            (listener as ProfileClickListener?)?.let { listener ->
                listener.onBlockNameClick("profilephoto", false)
            }
        }
        // The layout must contain this view, since the non-null cast fails otherwise. The banner
        // shows only when the flag is true; null data or a null flag hide it.
        val layoutBindPaymentCard = helper.b(UserCenterIds.bindPaymentLayout) as ConstraintLayout
        layoutBindPaymentCard.visibility = data?.myInfo?.displayBindPaymentAmountGuide.let {
            if (it == true) View.VISIBLE else View.GONE
        }
        (helper.b(UserCenterIds.bindPaymentLayout) as ConstraintLayout?)?.setOnClickListener {
            (listener as ProfileClickListener?)?.let { listener ->
                listener.onBlockNameClick("bind_account", false)
            }
        }
    }

    companion object {
        private val LAYOUT = MineLayouts.mineHeader

        fun getLayout(): Int {
            return LAYOUT
        }
    }
}
