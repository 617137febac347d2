/*
 * Binds one goods list entry to a big-image row: cover image, title coloured by visit state, price
 * and discount label, a feature line, a valuable-tag line and tag chips. onBindData resolves the
 * show strategy, creates a fresh SafeTagStrategy and stores the bean, then bindData runs each
 * refresh step. The feature line is read back from its TextView for the stat argument, so
 * refreshFeatureTag must run before that step. Clicks and delayed visibility are forwarded to the
 * listener only when it implements IViewholderItemCallback, passing the stored bean and
 * itemPosition.
 */
package com.gallafen.mall.goods.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.navigation.VisibleDelayCallback
import com.gallafen.base.common.StringHelper
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.mall.goods.GoodsColorRes
import com.gallafen.mall.goods.GoodsIdRes
import com.gallafen.mall.goods.GoodsPlaceholderRes
import com.gallafen.mall.goods.PriceFormatter
import com.gallafen.mall.goods.api.GoodsItemShowStrategy
import com.gallafen.mall.goods.api.GoodsItemShowStrategyProvider
import com.gallafen.mall.goods.api.IViewholderItemCallback
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goods.api.bean.IGoodsListBean
import com.gallafen.mall.stat.LogViewHolder
import com.gallafen.mall.ui.FlowLayout

/**
 * 商品列表 大图商品
 */
class GoodsBigImageItemHolder(itemView: View) : LogViewHolder<IGoodsListBean>(itemView),
    VisibleDelayCallback<IGoodsListBean> {

    private val tvTitle: TextView
    private val tvFavorite: TextView
    private val featureGroup: TextView
    private val tagGroup: FlowLayout

    /**
     * Set in onBindData just before bindData; the click and exposure callbacks read it, and a null
     * bind leaves the previous bean in place.
     */
    private var mGoodsListBean: GoodsListBean? = null

    /**
     * Resolved only on the first bind, then reused by every later bind of this holder.
     */
    private var showStrategy: GoodsItemShowStrategy? = null

    private var mSafeTagStrategy: SafeTagStrategy? = null

    init {
        tvTitle = getHelper().getView(GoodsIdRes.tv_title) as TextView

        tvFavorite = getHelper().view.findViewById<TextView>(GoodsIdRes.tv_favorite)

        featureGroup = getHelper().getView(GoodsIdRes.feature_group) as TextView

        tagGroup = getHelper().getView(GoodsIdRes.tag_group) as FlowLayout
    }

    private fun bindData(iGoodsListBean: IGoodsListBean) {
        val goodListBean = iGoodsListBean.getGoodListBean()

        dealImages(goodListBean)

        refreshTitle(goodListBean)

        refreshPriceItem(goodListBean)

        refreshFeatureTag(goodListBean)

        // Reads back the text refreshFeatureTag just built. Runs of spaces become "|", e.g. "RPG
        // Server1 Hot " becomes "RPG|Server1|Hot|".
        val tagNames = featureGroup.text.toString()
        goodListBean.putStatArg("goods_tag", tagNames.replace(" +".toRegex(), "|"))
        mSafeTagStrategy?.refreshTagItem(tagGroup, iGoodsListBean, 11f)

        showStrategy?.priceCut(itemView, iGoodsListBean)
        showStrategy?.goodsStatus(itemView, iGoodsListBean)
        showStrategy?.initFindSimilarity(itemView, iGoodsListBean)

        // The listener is read when the click happens, not when the row is bound.
        getHelper().view.setOnClickListener {
            val listener = listener
            if (listener is IViewholderItemCallback) {
                (listener as IViewholderItemCallback).gotoGoodsDetail(mGoodsListBean, itemPosition)
            }
        }

        // Queued on the view's message queue, so the valuable tags are set after the rest of this
        // bind has finished.
        tvFavorite.post {
            refreshValueTag(goodListBean)
        }
        // The first row hides its divider and every other row shows it.
        getHelper().getView<View>(GoodsIdRes.divider).visibility = if (itemPosition == 0) View.GONE else View.VISIBLE
    }

    private fun dealImages(item: GoodsListBean?) {
        val ivCover: ImageView = getHelper().getView(GoodsIdRes.iv_goods_image) as ImageView
        // A null bean or null image list becomes an empty list, which hides the cover below.
        val images = item?.images ?: ArrayList()

        if (images.isNullOrEmpty()) {
            getHelper().getView<View>(GoodsIdRes.iv_goods_image).visibility = View.GONE
            return
        }

        getHelper().getView<View>(GoodsIdRes.iv_goods_image).visibility = View.VISIBLE
        // Only the first image is used, preferring originImage, then fixedWapThumbnail, then
        // wapThumbnail.
        val url: String? = if (!images.first().originImage.isNullOrEmpty()) {
            getImageUrl(images.first().originImage)
        } else if (!images.first().fixedWapThumbnail.isNullOrEmpty()) {
            getImageUrl(images.first().fixedWapThumbnail)
        } else {
            getImageUrl(images.first().wapThumbnail)
        }

        // The tag holds the last requested URL, so rebinding the same item skips the reload, while
        // a recycled row with a different URL loads again.
        if (ivCover.tag == null || ivCover.tag != url) {
            ImageUtils.loadImage(ivCover, url, ImageUtils.defaultOptions().placeholder(GoodsPlaceholderRes.goods_image_placeholder))
            ivCover.tag = url
        }
    }

    /**
     * Maps an empty input to null and any value not starting with "http" to an empty string;
     * "https" URLs pass through unchanged.
     */
    private fun getImageUrl(imageUrl: String): String? {
        if (StringHelper.isEmpty(imageUrl)) {
            return null
        }
        return if (!imageUrl.startsWith("http")) "" else imageUrl
    }

    /**
     * Appends the category name followed by two spaces, then at most one game server value, then
     * each feature tag name, each followed by one space.
     */
    private fun refreshFeatureTag(item: GoodsListBean) {
        val builder = StringBuilder()

        if (!item.category?.categoryName.isNullOrEmpty()) {
            builder.append(item.category?.categoryName).append("  ")
        }

        item.keyProperties?.let { keyProperties ->
            if (!keyProperties.isNullOrEmpty()) {
                val iterator: Iterator<GoodsListBean.KeyProperties?> = keyProperties.iterator()
                while (iterator.hasNext()) {
                    val next: GoodsListBean.KeyProperties? = iterator.next()
                    val tags = next?.property?.propertyTags
                    // Skips null properties and ones without tags; only the first tag of each
                    // property is compared.
                    if (next == null || tags == null || tags.isEmpty()) {
                        continue
                    }
                    // only the first game server property is shown
                    if ("gameServer" == tags.first()) {
                        builder.append(next.propertyValue.value).append(" ")
                        break
                    }
                }
            }
        }

        val featureTags = item.tagMap?.get("featureTag")
        if (!featureTags.isNullOrEmpty()) {
            for (goodsTag in featureTags) {
                if (goodsTag != null && !TextUtils.isEmpty(goodsTag.tagName)) {
                    builder.append(goodsTag.tagName).append(" ")
                }
            }
        }

        featureGroup.text = builder.toString()
    }


    private fun refreshPriceItem(item: GoodsListBean) {
        if (!TextUtils.isEmpty(item.price)) {
            (getHelper().getView(GoodsIdRes.tv_price) as TextView).text = PriceFormatter.format(item.price, 14)
        }

        val goodsDiscount = item.getGoodsDiscount()
        // The label is shown only when isSuccess equals "1" and labelList is non-empty, and it
        // then shows the first label; any other case hides it.
        if (goodsDiscount != null && "1" == goodsDiscount.isSuccess
            && !goodsDiscount.labelList.isNullOrEmpty()
        ) {
            getHelper().setVisible(GoodsIdRes.tv_discount_label, true)
            getHelper().setText(GoodsIdRes.tv_discount_label, goodsDiscount.labelList.first())
        } else {
            getHelper().setVisible(GoodsIdRes.tv_discount_label, false)
        }
    }

    private fun refreshTitle(item: GoodsListBean?) {
        tvTitle.text = item?.title
        // A null item or a false or null hasVisit selects the normal colour.
        tvTitle.setTextColor(
            context.resources.getColor(
                if (item?.hasVisit == true)
                    GoodsColorRes.goods_title_visited
                else
                    GoodsColorRes.goods_title_normal
            )
        )
    }

    private fun refreshValueTag(item: GoodsListBean?) {
        // With no tag map at all the favourite line is hidden.
        if (item?.tagMap == null) {
            tvFavorite.visibility = View.GONE
            return
        }

        val valuableTags = item?.tagMap?.get("valuableTag")
        // An empty valuableTag list hides the line as well.
        if (valuableTags != null && valuableTags.isEmpty()) {
            tvFavorite.visibility = View.GONE
            return
        }
        tvFavorite.visibility = View.VISIBLE
        // Each name gets a leading space and names are joined by a space, e.g. tags "A" and "B"
        // give " A  B".
        tvFavorite.text = valuableTags?.joinToString(" ") { things ->
            buildString {
                append(" ")
                append(things.tagName)
            }
        }
    }

    override fun onVisibleToUserDelay() {
        super.onVisibleToUserDelay()
        val listener = listener
        // Reports exposure with the stored bean and position once the row has stayed visible for
        // the delay.
        if (listener is IViewholderItemCallback) {
            (listener as IViewholderItemCallback).exposure(mGoodsListBean, itemPosition)
        }
    }

    override fun onBindData(data: IGoodsListBean?) {
        super.onBindData(data)

        if (showStrategy == null) {
            // A listener that provides a strategy supplies it; otherwise
            // DefaultGoods3ItemShowStrategy is used.
            showStrategy = if (this.listener is GoodsItemShowStrategyProvider) {
                (this.listener as? GoodsItemShowStrategyProvider)?.providesGoodsItemShowStrategy()
            } else {
                DefaultGoods3ItemShowStrategy()
            }
        }
        // A new SafeTagStrategy is created on every bind.
        mSafeTagStrategy = SafeTagStrategy()
        data?.let {
            mGoodsListBean = it.getGoodListBean()
            bindData(it)
        }
    }

    /**
     * Runs the exposure path at once instead of waiting for the delay.
     */
    override fun openOnVisibleToUserDelay() {
        onVisibleToUserDelay()
    }

}
