/*
 * Handles clicks on the goods card and its detail button. It first reports the click with the
 * fragment's current position and goods tags, then opens the goods detail URL with recid and spm
 * appended. params, position, spmUrl and goodsListBean are read from the fragment at click time.
 * The URL and slotId come from the goods passed at construction.
 */
package com.gallafen.mall.goodslist3.ui

import android.text.TextUtils
import android.view.View
import com.gallafen.common.ext.ExtUtils
import com.gallafen.common.ext.SpmUtils
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.r2.diablo.arch.component.navigation.Navigation
import na.StatHelper

internal class GoodsDetailClickListener(
    private val goods: GoodsListBean,
    private val fragment: GoodBrowserFragment,
    private val btnName: String,
) : (View) -> Unit {
    override fun invoke(v: View) {
        // The SEO detail URL is preferred; the plain detailUrl is used only when the SEO one is
        // null or empty.
        val detailUrl: String? =
            if (TextUtils.isEmpty(
                    goods.detailUrlSeo
                )
            ) goods.detailUrl else goods.detailUrlSeo
        //点击先上报统计数据，再跳转
        fragment.params?.let {
            val tracker: StatTracker? = StatHelper.createTracker(
                it, false,
                btnName,
                fragment.position + 1,
                goodsListBean = fragment.goodsListBean
            )
            tracker?.setPageSpm(
                fragment.bizLogPageName?.let { it1 ->
                    SpmUtils.spmWithPosition(
                        it1, "card", fragment.position + 1
                    )
                },
                fragment
            )
            fragment.putGoodsTag(tracker, fragment.goodsListBean)

            fragment.spmUrl?.let { spmUrl ->
                tracker?.putParam("spm_url", spmUrl)
            }
            tracker?.report()
        }

        // This spm uses the zero-based position and the "list" block, unlike the 1-based "card"
        // spm reported above. When no URL is available, url stays null and is still passed to
        // jumpTo.
        val url = detailUrl?.let {
            ExtUtils.appendParams(
                it, mapOf(
                    "recid" to goods.slotId,
                    "spm" to
                            fragment.bizLogPageName?.let { item ->
                                SpmUtils.spmWithPosition(
                                    item, "list",
                                    fragment.position
                                )
                            }
                ).toMutableMap(), true
            )
        }
        Navigation.jumpTo(url, null)
    }
}
