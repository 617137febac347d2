/*
 * Shows one goods item as a full-screen picture browser with an info card under it. onInitView
 * embeds a picture-browser fragment, loaded by class name, into flPicContainer and connects its
 * ViewPager to page tracking. It also observes the FavGoodsViewModel loading, toast and favorite
 * LiveData, and starts a 7-second timer that retires the swipe guide. Last, it fills the card from
 * goodsListBean through initGoodsCard, whose helpers all write into views found with
 * requireView(). goodsListBean must therefore be set before onInitView runs, or the card stays
 * empty. onForeground reports tracking events, reloads the favorite state for logged-in users, and
 * shows the guide while its stored flag is still true.
 */
package com.gallafen.mall.goodslist3.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import logging.AppLogger
import com.gallafen.base.common.StringUtils
import com.gallafen.base.common.TextMeasureUtils
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.base.uikit.widget.ButtonView
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.imageloader.ImageUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goods.api.IGoodsService
import com.gallafen.mall.goods.api.bean.GoodsKtxKt
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3
import com.gallafen.mall.login.api.ILoginService
import com.gallafen.mall.login.api.UserLoginHelper
import com.gallafen.mall.ui.RoundRectTagSpan
import com.gallafen.mall.utils.ParseUtilsKt
import com.gallafen.picture.api.TabClickCallback
import com.r2.diablo.arch.component.imageloader.LoadImageCallback
import com.r2.diablo.arch.component.imageloader.phenix.AGImageView
import com.r2.diablo.arch.componnent.axis.ServiceLocator
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import com.r2.diablo.arch.componnent.gundamx.core.GundamEnvironmentHolder
import com.r2.diablo.arch.library.base.util.DisplayUtils
import com.r2.diablo.arch.library.base.util.ToastUtil
import com.r2.diablo.arch.library.base.util.ViewUtils
import ha.ColorIds
import ha.LayoutIds
import ha.ViewIds
import na.StatHelper
import logging.AppLogger as OeAppLogger
import environment.AppContext
import java.util.Arrays

/**
 * 商品图片浏览
 */
class GoodBrowserFragment : BaseDataFragment(), TabClickCallback {
    /**
     * When non-null, it is added as spm_url to the trackers built in this class and in
     * GoodsDetailClickListener.
     */
    var spmUrl: String? = null

    /**
     * First-category ids matched against goodsPromotionCategory.fcid in setGoodsTitle; a match
     * allows the discount prefix in the title.
     */
    val GOODS_CATEGORY_ID: List<String> =
        Arrays.asList("10115", "10116", "10113", "10108")
    /**
     * Key into goods.tagMap whose tag names refreshValueTag fits into tvGoodsValue.
     */
    var TAG_VALUABLE: String = "valuableTag"

    var TAG_VERIFY_ACCOUNT: String = "isVerifyAccount"

    /**
     * Key into goods.tagMap for the seller tags that refreshBottomHint shows at the bottom of the
     * card.
     */
    var TAG_SELLER: String = "sellerTag"

    var TAG_SAFE: String = "safeServiceTag"


    companion object {
        /**
         * Settings key for whether the swipe guide is still due. onForeground reads it with a
         * default of true, and the 7-second timer in onInitView sets it to false.
         */
        const val GUIDE_GOODS_BROWSER = "guide_goods_browser"
    }

    /**
     * The goods shown on the card. The favorite observer rewrites its isFav, and click handlers
     * read it at click time.
     */
    var goodsListBean: GoodsListBean? = null

    /**
     * Report parameters. When null, every tracker report in this class and in
     * GoodsDetailClickListener is skipped.
     */
    var params: GoodsListParams3? = null

    /**
     * Index of this card in the outer list, reported 1-based as card_position. onClick and the two
     * tab reports in onForeground send only when it is non-null.
     */
    var parentPosition: Int? = null


    /**
     * Zero-based index of the current image page. It is taken from the "position" argument and
     * replaced on each page selection, and most trackers send it plus one.
     */
    var position: Int = 0


    /**
     * A highCostPerformance value is returned as is and wins even when it comes after a
     * costPerformance entry. Otherwise the first costPerformance value is wrapped with the 性价比
     * prefix, for example "9" gives " |  性价比9". An empty list yields "".
     */
    private fun checkCostPerformance(features: List<GoodsListBean.Feature>): String {
        val items = features
        var costPerformance = ""
        for (feature in items) {
            if ("highCostPerformance" == feature.featureType) {
                costPerformance = feature.featureValue
                continue
            }
            if ("costPerformance" == feature.featureType && TextUtils.isEmpty(
                    costPerformance
                )
            ) {
                costPerformance = String.format(" |  性价比%1\$s", feature.featureValue)
            }
        }
        return costPerformance
    }

    /**
     * monthSales always yields a label. dealSdSuccessRate yields one only when its value parses to
     * a positive int, for example "85" gives "成交率85%". Any other key, or a rate of 0 or one that
     * does not parse, returns null.
     */
    private fun getFeatureName(key: String?, value: String?): String? {
        if ("monthSales" == key) {
            return java.lang.String.format("月销量%1\$s", value)
        } else if ("dealSdSuccessRate" == key && ParseUtilsKt.parseIntOrZero(value) > 0) {
            return String.format(
                "成交率%1\$d",
                ParseUtilsKt.parseIntOrZero(value)
            ) + "%"
        }
        return null
    }

    /**
     * 卖点标签文本（圆角背景）
     */
    private fun getSellPointText(text: String): SpannableString {
        val sBuilder = SpannableString(text)
        // One RoundRectTagSpan covers the whole range from 0 to the text's length, so the text
        // renders as one tag. EXCLUSIVE_EXCLUSIVE keeps text appended next to it outside the span.
        sBuilder
            .setSpan(
                RoundRectTagSpan(
                    text,
                    Color.parseColor("#FFF6EA"),
                    requireContext().resources.getColor(ColorIds.tagBg),
                    ViewUtils.dp2px(2f).toFloat()
                ),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


        return sBuilder
    }


    /**
     * tvDiscount shows the amount name followed by the first label only when goodsDiscount is
     * present with isSuccess "1". For example, amountName "减10" and labels ["限时"] give "减10限时". If
     * isSuccess is "1" but both parts are blank, the visibility stays as the layout set it.
     */
    @SuppressLint("SetTextI18n")
    private fun initDiscount(goods: GoodsListBean) {
        val data = goods.goodsDiscount
        if (data != null && "1" == data.isSuccess) {
            val amountName = goods.goodsDiscount.amountName
            val discountVal = if (amountName.isNullOrBlank()) "" else amountName
            var discountHints = ""
            val goodsDiscount = goods.goodsDiscount
            if (goodsDiscount != null && goodsDiscount.labelList != null) {
                discountHints = goodsDiscount.labelList.firstOrNull() ?: ""

            }
            if (discountVal.isNotBlank() || discountHints.isNotBlank()) {

                requireView().findViewById<ButtonView>(ViewIds.tvDiscount).visibility =
                    View.VISIBLE
                requireView().findViewById<ButtonView>(ViewIds.tvDiscount)
                    .text = "$discountVal$discountHints"
            }
        } else {
            requireView().findViewById<ButtonView>(ViewIds.tvDiscount).visibility = View.GONE
        }
    }

    /**
     * Both helpers share one builder. refreshCategory must run first, because refreshSellPoint
     * decides where separators go from what is already in the builder.
     */
    private fun initGoodsAttr(item: GoodsListBean) {
        val tvHintSb = SpannableStringBuilder()

        //分类
        refreshCategory(item, tvHintSb)

        //卖点
        refreshSellPoint(item, tvHintSb)

        requireView().findViewById<TextView>(ViewIds.tvGoodsAttr)
            .text = tvHintSb
    }


    /**
     * Fills every card view from goods and wires the card's clicks. It is called once, at the end
     * of onInitView, after the observers are registered.
     */
    private fun initGoodsCard(goods: GoodsListBean) {

        //价格
        var v =
            requireView().findViewById<TextView>(ViewIds.tvPrice)
        val goodsService =
            ServiceLocator.getService(IGoodsService::class.java)
        // IGoodsService builds the styled price at size 20. If getService returns null, the text
        // is set to null and the price shows empty.
        v.text = goodsService?.getGoodsPriceStyleString(goods.price, 20)



        //部位和标题
        val tvTitle = requireView().findViewById<TextView>(ViewIds.tvTitle)
        setGoodsTitle(
            tvTitle,
            goods
        )



        //优惠相关
        initDiscount(goods)
        //卖点相关
        initGoodsAttr(goods)


        // Posted so tvGoodsValue is laid out first, because setTextByMaxLength measures the free
        // width from the view's on-screen x position.
        view?.post {
            refreshValueTag(goods)
        }


        //底部
        refreshBottomHint(goods)


        // The shared item show strategy also decorates goodsItemView with tags, using a size of
        // 12f.
        ServiceLocator.getService(
            IGoodsService::class.java
        )?.defaultGoodsItemShowStrategy?.refreshTagItem(requireView().findViewById(ViewIds.goodsItemView), goods, 12f)


        //点击事件
        val goodsDetailClick =
            goodsDetailClick(goods, this)


        requireView().findViewById<ButtonView>(ViewIds.btnDetail)
            .setOnClickListener(goodsDetailClick("查看详情"))

        requireView().findViewById<View>(ViewIds.goodsItemView)
            .setOnClickListener(goodsDetailClick("点击卡片"))

        // Initial label comes from the bean; later changes arrive through isFavoriteLiveData in
        // onInitView.
        if (goods.isFav) {
            requireView().findViewById<ButtonView>(ViewIds.btnFavorite).text = "已收藏"
        } else {
            requireView().findViewById<ButtonView>(ViewIds.btnFavorite).text = "收藏"
        }
        requireView().findViewById<ButtonView>(ViewIds.btnFavorite).setOnClickListener {
            // The handler reads position and goodsListBean at click time, not the goods passed to
            // initGoodsCard.
            val position = this.position
            val goodsListBean = this.goodsListBean
            // Only an explicit isLogin of false starts the login flow, after which doAfterLogin
            // calls favoriteClick with the bean captured here. When getService returns null, the
            // comparison is false and the click proceeds as if logged in.
            if (ServiceLocator.getService(
                    ILoginService::class.java
                )?.isLogin == false
            ) {
                ToastUtil.show("请先登录")
                UserLoginHelper.doAfterLogin({
                    if (goodsListBean != null) {
                        viewModel.favoriteClick(goodsListBean)
                    }
                })

                return@setOnClickListener
            }
            goodsListBean?.let { goodsListBean ->
                var btnName = if (goodsListBean.isFav) {
                    "取消收藏"
                } else {
                    "收藏"
                }
                params?.let {
                    val tracker: StatTracker? = StatHelper.createTracker(
                        it, false,
                        btnName,
                        this.position + 1,
                        goodsListBean = this.goodsListBean
                    )
                    tracker?.setPageSpm(
                        bizLogPageName?.let { it1 ->
                            SpmUtils.spmWithPosition(
                                it1, "card", this.position + 1
                            )
                        },
                        this
                    )
                    spmUrl?.let { spmUrl ->
                        tracker?.putParam("spm_url", spmUrl)
                    }
                    putGoodsTag(tracker, this.goodsListBean)
                    tracker?.report()
                }
                viewModel.favoriteClick(goodsListBean)
            }

        }

    }


    /**
     * 底部提示
     */
    private fun refreshBottomHint(item: GoodsListBean) {

        // Without a tagMap nothing changes. With no seller tags, tvSellerTag is hidden and the
        // method returns early. Otherwise all tag names are shown joined by spaces, and the first
        // tag's image, if it has one, goes into ivSellerTag.
        item.tagMap?.let { map ->
            val sellerTags = map[TAG_SELLER]
            if (sellerTags == null || sellerTags.isEmpty()) {
                requireView().findViewById<TextView>(ViewIds.tvSellerTag).visibility =
                    View.GONE
                return
            } else {
                requireView().findViewById<TextView>(ViewIds.tvSellerTag).visibility =
                    View.VISIBLE
            }

            val sellerTag = sellerTags.firstOrNull()
            // Only the first seller tag's image is shown, even when several tags are present.
            if (sellerTag?.tagImageUrl.isNullOrBlank()) {
                requireView().findViewById<AGImageView>(ViewIds.ivSellerTag).visibility =
                    View.GONE
            } else {
                requireView().findViewById<AGImageView>(ViewIds.ivSellerTag).visibility =
                    View.VISIBLE
                ImageUtils.loadImage(
                    requireView().findViewById<AGImageView>(ViewIds.ivSellerTag),
                    sellerTag?.tagImageUrl
                )
            }
            requireView().findViewById<TextView>(ViewIds.tvSellerTag).text =
                sellerTags.joinToString(
                    separator = " ",
                    transform = { tag -> tag.tagName }
                )

        }
    }


    /**
     * Appends the category name followed by the "  |  " separator, then the value of the first key
     * property whose first tag is gameServer. For example, "账号" and server "一区" give "账号  |  一区".
     * The trailing separator stays when no server matches, and refreshSellPoint checks for it so
     * it is not doubled.
     */
    private fun refreshCategory(item: GoodsListBean, tvHintSb: SpannableStringBuilder) {
        if (item.category != null) {
            if (!TextUtils.isEmpty(item.category?.categoryName)) {
                tvHintSb.append(item.category?.categoryName)
                tvHintSb.append("  |  ")
            }
        }
        if (!item.keyProperties.isNullOrEmpty()) {
            for (p in item.keyProperties) {
                if (!p.property.propertyTags.isNullOrEmpty()
                    && "gameServer" == p.property.propertyTags[0]
                ) {
                    tvHintSb.append(p.propertyValue.value)
                    break
                }
            }
        }

    }

    /**
     * 设置卖点
     */
    @SuppressLint("SetTextI18n")
    private fun refreshSellPoint(
        goods: GoodsListBean,
        tvHint2Span: SpannableStringBuilder
    ) {
        // Parts are joined by "  |  ", never doubled after the separator the category part may end with.
        fun appendPart(part: CharSequence) {
            // A separator goes between parts only: none before the first part, and none when the
            // builder already ends with one. For example, "一区" followed by tags A and B gives "一区
            // |  A  |  B".
            if (tvHint2Span.isNotEmpty() && !tvHint2Span.endsWith("  |  ")) {
                tvHint2Span.append("  |  ")
            }
            tvHint2Span.append(part)
        }
        // Special tags come before sell points. Null entries and empty names are skipped, and each
        // kept text becomes its own rounded tag.
        if (!goods.specialTagList.isNullOrEmpty()) {
            for (w in goods.specialTagList) {
                if (w == null || TextUtils.isEmpty(w.tagName)) {
                    continue
                }
                val text: String = w.tagName
                val textSpannable: SpannableString = getSellPointText(text)
                appendPart(textSpannable)
            }
        }
        if (!goods.sellPoints.isNullOrEmpty()) {
            for (sellPoint in goods.sellPoints) {
                if (sellPoint == null || TextUtils.isEmpty(sellPoint.desc)) {
                    continue
                }
                appendPart(getSellPointText(sellPoint.desc))
            }
        }
    }

    // 设置价值标签
    private fun refreshValueTag(item: GoodsListBean) {
        // tvGoodsValue is left untouched when tagMap is null or has no valuable tags. Otherwise
        // the tag names are fitted into the row at text size 12.
        if (item.tagMap == null) {
            return
        }
        val valuableTag = item.tagMap!![TAG_VALUABLE]
        if (valuableTag.isNullOrEmpty()) {
            return
        }
        val tagTexts: MutableList<String> = ArrayList(valuableTag.size)
        for (tag in valuableTag) {
            tagTexts.add(tag.tagName)
        }

        requireView().findViewById<TextView>(ViewIds.tvGoodsValue).let {
            setTextByMaxLength(
                it,
                tagTexts, StringBuilder(), 12
            )
        }

    }


    /**
     * Sets the title text, then overlays promotion tag images on it. With promotion tags the text
     * starts with two spaces, and each loaded image's span covers the single character at its tag
     * index, so the first two images sit on those spaces.
     */
    @SuppressLint("SetTextI18n")
    private fun setGoodsTitle(tvTitle: TextView, goodsListBean: GoodsListBean) {
        if (!TextUtils.isEmpty(goodsListBean.title)) {
            val hasPromotionTag = !goodsListBean.newPromotionTags.isNullOrEmpty()
            // The discount prefix is allowed when firstCategoryId occurs as a substring of
            // "4，5，2", or when the promotion category fcid is in GOODS_CATEGORY_ID.
            val applyDiscount = (goodsListBean.category != null
                    && !goodsListBean.category?.firstCategoryId.isNullOrEmpty()
                    && "4，5，2".contains(goodsListBean.category?.firstCategoryId ?: "")) ||
                    GOODS_CATEGORY_ID.contains(
                        goodsListBean.goodsPromotionCategory?.fcid
                    )
            // The discount prefix is considered only when the promotion first-category name is
            // valid. For example, discount 8.5 with applyDiscount true gives "【8.5折】 " before a
            // title that does not start with 【. Discounts of 0 or of 10 and above add nothing.
            if (goodsListBean.goodsPromotionCategory != null && StringUtils.isValid(
                    goodsListBean.goodsPromotionCategory.firstCategoryName
                )
            ) {
                val text = StringBuilder()
                if (hasPromotionTag) {
                    text.append("  ")
                }
                if (applyDiscount
                    && goodsListBean.discount > 0f && goodsListBean.discount < 10f
                ) {
                    text.append("【").append(goodsListBean.discount).append("折】")
                }
                if (!goodsListBean.title.startsWith("【")) {
                    text.append(" ")
                }
                text.append(goodsListBean.title)
                tvTitle.text = SpannableString(text.toString())
            } else {
                val srb = StringBuilder()
                if (hasPromotionTag) {
                    srb.append("  ")
                }
                srb.append(goodsListBean.title)
                tvTitle.text = srb.toString()
            }

            // Images load asynchronously and independently, so tags can appear in any order.
            if (hasPromotionTag) {
                for ((idx, tag) in goodsListBean.newPromotionTags.withIndex()) {
                    val imageUtils =
                        ImageUtils
                    imageUtils.loadBitmap(
                        tag?.tagImageUrl,
                        object : LoadImageCallback.SimpleLoadImageCallback() {
                            override fun onLoadingComplete(imageUri: String, loadedImage: Bitmap?) {
                                val bitmap = loadedImage
                                // Null or zero-sized bitmaps are ignored, which also keeps the
                                // width calculation below from dividing by zero.
                                if (bitmap != null && bitmap.width > 0 && bitmap.height > 0) {
                                    val bitmapDrawable = BitmapDrawable(
                                        tvTitle.context.resources, bitmap
                                    )

                                    // The image is scaled to 16dp high and keeps its aspect ratio,
                                    // placed from 1dp to 17dp vertically. For example, if
                                    // dp2px(16f) is 32, a 60x30 bitmap gets 32 / 30 * 60 = 64 px
                                    // of width.
                                    bitmapDrawable.setBounds(
                                        0,
                                        ViewUtils.dp2pxInt(1f),
                                        (ViewUtils.dp2px(16f).toFloat() / bitmap.height * bitmap.width).toInt(),
                                        ViewUtils.dp2pxInt(17f)
                                    )
                                    val span =
                                        RoundRectTagSpan(
                                            bitmapDrawable,
                                            ViewUtils.dp2px(8f).toFloat(),
                                            0f,
                                            0f,
                                            0
                                        )
                                    // The span is rebuilt from the current tvTitle text and covers
                                    // one character at idx, so the text must be at least idx + 1
                                    // characters long.
                                    val sBuilder = SpannableString(tvTitle.text)
                                    sBuilder
                                        .setSpan(
                                            span,
                                            idx,
                                            idx + 1,
                                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                                        )
                                    tvTitle.setText(sBuilder)
                                }
                            }
                        })
                }
            }
        } else {
            tvTitle.text = ""
        }
    }


    /**
     * Appends tags one by one, separated by spaces, and measures the whole string after each one.
     * The first tag that makes it wider than the free width is cut off, and the loop stops there.
     */
    private fun setTextByMaxLength(
        textView: TextView,
        strList: List<String>,
        sb: StringBuilder,
        textSize: Int
    ) {

        // Free width is the screen width minus the view's on-screen x position and 30dp, so it is
        // only meaningful once the view is laid out.
        val textLength = (DisplayUtils.screenWidth() - textView.let { view ->
            IntArray(2).let {
                view.getLocationOnScreen(it)
                it[0]
            }
        }) - ViewUtils.dp2pxInt(30f)

        for ((index, str) in strList.withIndex()) {
            if (index != 0) {
                sb.append(" ")
            }
            val end = sb.length
            sb.append(str)
            val twLength =
                TextMeasureUtils.measureTextWidth(
                    context,
                    sb.toString(),
                    textSize
                )
            OeAppLogger.log("refreshValueTag: textLength = $textLength")
            // For example, with 300px free, if "A B" measures 260 and "A B C" measures 340, the
            // text becomes "A B " and C is dropped.
            if (twLength > textLength) {
                sb.delete(end, sb.length)
                break
            }
        }
        textView.text = sb
    }

    override fun onInitView(view: View) {

        // The starting image index comes from the "position" argument.
        position = (bundleWrapper.getInt("position"))
        // The picture browser is loaded by class name and receives the same arguments as this
        // fragment.
        val fragment: BaseFragment =
            GundamEnvironmentHolder.get().fragmentLoader()
                .loadFragment("com.gallafen.mall.picture.matisse.internal.ui.DefaultBrowsePicFragment")
        fragment.bundleArguments = bundleWrapper.toBundle()
        childFragmentManager.beginTransaction().replace(ViewIds.flPicContainer, fragment).commit()
        // Posted to run after the asynchronous commit, so the child's view exists when it is
        // searched by tag. Its back header is hidden, and its ViewPager then drives position.
        requireView().findViewById<FrameLayout>(ViewIds.flPicContainer).post {
            fragment.view?.findViewWithTag<ImageView>("picHeaderBack")
                ?.visibility = View.GONE

            fragment.view?.findViewWithTag<ViewPager>("picViewPager")
                ?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(state: Int) {
                        // Each page change updates position and reports an image view with the
                        // 1-based page number and, when known, the 1-based card position.
                        position = state
                        params?.let { params ->
                            val tracker: StatTracker? = StatHelper.createTracker(
                                params, true,
                                null,
                                state + 1,
                                goodsListBean = goodsListBean
                            )
                            tracker?.setPageSpm(
                                bizLogPageName?.let { it1 ->
                                    SpmUtils.spmWithValue(
                                        it1, "img", "0"
                                    )
                                },
                                this@GoodBrowserFragment
                            )
                            parentPosition?.let { parentPos ->
                                tracker?.putParam("card_position", parentPos + 1)
                            }
                            spmUrl?.let { spmUrl ->
                                tracker?.putParam("spm_url", spmUrl)
                            }
                            tracker?.report()
                        }
                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }


                })
        }

        // A loading dialog is shown while a favorite request runs and hidden when it ends.
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                showLoadingDialog("收藏中..");
            } else {
                hideLoading();
            }
        }
        // Non-null toast messages are only logged, not shown to the user.
        viewModel.favToastLiveData.observe(this) { t ->
            if (t == null) {
                return@observe
            }
            AppLogger.e(t)
        }


        // After 7 seconds the guide is marked as seen in settings, whether or not it was shown. It
        // is also hidden if the view still exists.
        requireView().findViewById<LottieAnimationView>(ViewIds.lottieGuide).postDelayed({
            AppContext.get().settings().put(GUIDE_GOODS_BROWSER, false)
            if (this@GoodBrowserFragment.view != null) {
                visibleGuide(false)
            }
        }, 7000)

        //收藏数据回调
        viewModel.isFavoriteLiveData.observe(this) { isFavList ->
            goodsListBean?.isFav = isFavList

            // Each favorite result updates the bean and the button's text and color. The when
            // expression yields the same label as btnFav for the report below.
            val btnFav =
                when (isFavList) {
                    true -> {
                        requireView().findViewById<ButtonView>(ViewIds.btnFavorite)
                            .let {
                                it.text =
                                    "已收藏";
                                context?.let { context ->
                                    it.setTextColor(
                                        context.resources.getColor(
                                            ColorIds.favoritedColor,
                                        )
                                    );
                                }
                                "已收藏";
                            }
                    }
                    else -> {
                        requireView().findViewById<ButtonView>(ViewIds.btnFavorite)
                            .let {
                                it.text = "收藏";
                                context?.let { context ->
                                    it.setTextColor(
                                        context.resources.getColor(
                                            ColorIds.favoriteColor,
                                        )
                                    );
                                }
                                "收藏";
                            }
                    }
                }

            params?.let {
                val tracker: StatTracker? = StatHelper.createTracker(
                    it, true,
                    btnFav,
                    position + 1,
                    goodsListBean = goodsListBean
                )
                tracker?.setPageSpm(
                    bizLogPageName?.let { it1 ->
                        SpmUtils.spmWithValue(
                            it1, "card", "0"
                        )
                    },
                    this
                )

                putGoodsTag(tracker, goodsListBean)

                spmUrl?.let { spmUrl ->
                    tracker?.putParam("spm_url", spmUrl)
                }
                tracker?.report()
            }


        }
        // The card is filled last, after the observers are in place.
        goodsListBean?.let {
            initGoodsCard(it)
        }
    }

    override fun getContentLayout(): Int {
        return LayoutIds.goodsBrowser
    }

    /**
     * Created lazily on first access through NewInstanceFactory, so FavGoodsViewModel needs a
     * no-argument constructor.
     */
    private val viewModel: FavGoodsViewModel by viewModels { ViewModelProvider.NewInstanceFactory() }

    /**
     * Tab clicks in the picture browser are reported with the tab name and photo count, but only
     * when both params and parentPosition are set.
     */
    override fun onClick(tabName: String?, photoNumber: Int?) {
        params?.let {
            val tracker: StatTracker? = StatHelper.createTracker(
                it, false,
                null,
                position + 1,
                goodsListBean = goodsListBean
            )
            tracker?.setPageSpm(
                bizLogPageName?.let { it1 ->
                    SpmUtils.spmWithValue(
                        it1, "imgtab", "0"
                    )
                },
                this
            )
            parentPosition?.let { parentPos ->
                tracker?.putParam("tab_name", tabName)
                tracker?.putParam("photo_number", photoNumber)
                spmUrl?.let { spmUrl ->
                    tracker?.putParam("spm_url", spmUrl)
                }
                tracker?.report()
            }
        }
    }

    /**
     * Shows or hides the Lottie guide together with its two masks and hint text; hiding also
     * cancels the animation.
     */
    private fun visibleGuide(visible: Boolean) {
        if (visible) {
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieGuide).run {
                playAnimation()
                visibility = View.VISIBLE
            }
            requireView().findViewById<View>(ViewIds.guideMaskTop).visibility = View.VISIBLE
            requireView().findViewById<View>(ViewIds.guideMaskBottom).visibility = View.VISIBLE
            requireView().findViewById<TextView>(ViewIds.tvGuideHint).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LottieAnimationView>(ViewIds.lottieGuide).run {
                cancelAnimation()
                visibility = View.GONE
            }
            requireView().findViewById<View>(ViewIds.guideMaskTop).visibility =
                View.GONE
            requireView().findViewById<View>(ViewIds.guideMaskBottom).visibility =
                View.GONE
            requireView().findViewById<TextView>(ViewIds.tvGuideHint).visibility =
                View.GONE
        }
    }

    /**
     * Hides the guide when the page goes to the background; the stored flag is not changed here.
     */
    override fun onBackground() {
        super.onBackground()
        visibleGuide(false)
    }

    override fun onForeground() {
        super.onForeground()

        // Reports run in a fixed order: the card view, the verify-report tab when it has images,
        // the screenshot tab, then the first image. After that, the favorite state is refreshed
        // and the guide is shown.
        params?.let {
            val tracker: StatTracker? = StatHelper.createTracker(
                it, true,
                "查看详情",
                position + 1,
                goodsListBean = goodsListBean
            )
            tracker?.setPageSpm(
                bizLogPageName?.let { it1 ->
                    SpmUtils.spmWithValue(
                        it1, "card", "0"
                    )
                },
                this
            )

            putGoodsTag(tracker, goodsListBean)
            spmUrl?.let { spmUrl ->
                tracker?.putParam("spm_url", spmUrl)
            }
            tracker?.report()
        }


        // Favorite state is reloaded only for logged-in users whose goods has a goodsId; the
        // result arrives through isFavoriteLiveData.
        goodsListBean?.let { goods ->
            if (ServiceLocator.getService(ILoginService::class.java).isLogin) {
                goods.goodsId?.let {
                    viewModel.loadIsFavorite(it)
                }
            }

        }

        //验号相关tab
        val imageList: List<GoodsListBean.Images>? = goodsListBean?.inspectReportBasicInfoDTO?.imageList
        // The verify-report tab is reported only when the inspect report has images, with their
        // count sent as photo_number.
        if (imageList?.isNotEmpty() == true) {
            params?.let {
                val tracker: StatTracker? = StatHelper.createTracker(
                    it, true,
                    null,
                    position,
                    goodsListBean = goodsListBean
                )
                tracker?.setPageSpm(
                    bizLogPageName?.let { it1 ->
                        SpmUtils.spmWithValue(
                            it1, "imgtab", "0"
                        )
                    },
                    this
                )
                parentPosition?.let { it ->
                    tracker?.putParam("tab_name", "验号报告")
                    tracker?.putParam("photo_number", imageList.size)
                }
                spmUrl?.let { spmUrl ->
                    tracker?.putParam("spm_url", spmUrl)
                }
                tracker?.report()
            }

        }

        //截图
        params?.let {
            val tracker: StatTracker? = StatHelper.createTracker(
                it, true,
                null,
                position,
                goodsListBean = goodsListBean
            )
            tracker?.setPageSpm(
                bizLogPageName?.let { it1 ->
                    SpmUtils.spmWithValue(
                        it1, "imgtab", "0"
                    )
                },
                this
            )
            parentPosition?.let { pos ->
                tracker?.putParam(
                    "tab_name",
                    if (goodsListBean?.inspectReportBasicInfoDTO?.vmosInspect == true) "发布时验号截图" else "卖家上传"
                )
                tracker?.putParam("photo_number", goodsListBean?.images?.size)
                spmUrl?.let { spmUrl ->
                    tracker?.putParam("spm_url", spmUrl)
                }
                tracker?.report()
            }


        }

        // Reports the image view with a fixed index of 1, independent of position.
        params?.let {
            val tracker: StatTracker? = StatHelper.createTracker(
                it, true,
                null,
                1,
                goodsListBean = goodsListBean
            )
            tracker?.setPageSpm(
                bizLogPageName?.let { it1 ->
                    SpmUtils.spmWithValue(
                        it1, "img", "0"
                    )
                },
                this
            )
            parentPosition?.let { pos ->
                tracker?.putParam("card_position", pos + 1)
            }
            spmUrl?.let { spmUrl ->
                tracker?.putParam("spm_url", spmUrl)
            }
            tracker?.report()
        }

        loadComplete()
        // The guide shows while the stored flag is true. It is true by default until the 7-second
        // timer clears it.
        visibleGuide(AppContext.get().settings().get(GUIDE_GOODS_BROWSER, true))
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存任何状态
    }


    /**
     * Page name used as the base of every spm built here and in GoodsDetailClickListener.
     */
    override fun getBizLogPageName(): String {
        return "goodlistimgmode"
    }


    override fun isImmerse(): Boolean {
        return true
    }


    override fun isTransparent(): Boolean {
        return true
    }


    override fun lightStatusBar(): Boolean {
        return false
    }


    /**
     * Collects the verify tag name, sell points, value tags and safe tags, in that order, and puts
     * them joined by "|" as goods_tag. For example, verify tag A and sell point B give "A|B". A
     * null item still puts goods_tag, as an empty string.
     */
    fun putGoodsTag(
        tracker: StatTracker?,
        goodsItem: GoodsListBean?
    ) {
        val goodsTag: MutableList<String> = ArrayList()
        //特殊标签
        if (goodsItem != null) {
            GoodsKtxKt.verifyTagName(goodsItem)?.let {
                goodsTag.add(it)
            }
        }

        //卖点
        val sellPoint =
            goodsItem?.let {
                GoodsKtxKt.getSellPoint(
                    it
                )
            } ?: emptyList()
        goodsTag.addAll(sellPoint)
        val valueTag =
            goodsItem?.let {
                GoodsKtxKt.getValueTag(
                    it
                )
            } ?: emptyList()
        goodsTag.addAll(valueTag)
        //安全交易
        val safeTag =
            goodsItem?.let {
                GoodsKtxKt.getSafeTag(
                    it
                )
            } ?: emptyList()
        goodsTag.addAll(safeTag)
        tracker?.putParam(
            "goods_tag",
            goodsTag.joinToString(separator = "|")
        )
    }

    /**
     * Returns a function from button name to click listener, so one goods can back several buttons
     * that report different names.
     */
    private fun goodsDetailClick(
        goods: GoodsListBean,
        fragment: GoodBrowserFragment
    ): (String) -> ((View) -> Unit) {
        return { btnName -> GoodsDetailClickListener(goods, fragment, btnName) }
    }
}
