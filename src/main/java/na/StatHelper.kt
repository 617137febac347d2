package na

import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.goodslist3.bean.GoodsListParams3

/** Stat events of the goods list pages, carrying the list's game / category / keyword. */
object StatHelper {

    /** A click (or exposure) event with the list's query as arguments. */
    @JvmStatic
    fun newTracker(params: GoodsListParams3?, isExposure: Boolean): StatTracker {
        val tracker = if (isExposure) StatTracker.exposure() else StatTracker.click()
        return putParams(tracker, params)
    }

    @JvmStatic
    fun putParams(tracker: StatTracker, params: GoodsListParams3?): StatTracker {
        if (params == null) return tracker
        return tracker.put("game_id", params.gameId)
            .put("platform_id", params.platformId)
            .put("cid", params.categoryId)
            .put("keyword", params.keyword)
            .put("select_id", params.selectId)
    }

    /** The list's event (see [newTracker]); null when the list has no query. */
    @JvmStatic
    fun create(params: GoodsListParams3?, isExposure: Boolean): StatTracker? =
        params?.let { newTracker(it, isExposure) }

    /**
     * An event of one goods card of the image-mode browser: the list's query, the button name,
     * the card position (from 1) and the goods id.
     */
    @JvmStatic
    fun createTracker(
        params: GoodsListParams3?,
        isExposure: Boolean,
        btnName: String?,
        position: Int,
        goodsListBean: GoodsListBean? = null
    ): StatTracker? {
        val tracker = create(params, isExposure) ?: return null
        if (btnName != null) tracker.put("btn_name", btnName)
        return tracker.put("position", position)
            .put("item_id", goodsListBean?.goodsId)
    }
}
