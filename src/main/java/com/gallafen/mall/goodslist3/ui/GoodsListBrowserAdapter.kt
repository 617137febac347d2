/*
 * Supplies ViewPager2 pages for the goods browser. setCount grows the page count with an insert
 * notification, or rebuilds everything when the count shrinks. createFragment builds each page
 * from the goods at its index and packs that goods' image URLs into the page arguments.
 */
package com.gallafen.mall.goodslist3.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * The pages of the image-mode goods browser: one [GoodBrowserFragment] per loaded goods of
 * [operate] (the list's model). [setCount] tells how many goods are loaded; every page made is
 * added to [visitSet].
 */
class GoodsListBrowserAdapter(
    private val visitSet: MutableSet<Int>,
    private val operate: GoodsBrowserOperate,
    private val fragment: GoodsListBrowserFragment,
) : FragmentStateAdapter(fragment) {

    private var count = 0

    fun getCount(): Int = count

    fun setCount(count: Int) {
        val old = this.count
        this.count = count
        when {
            // Going from 15 to 30, for example, inserts pages 15 to 29, so pages already made stay
            // where they are.
            count > old -> notifyItemRangeInserted(old, count - old)
            count < old -> notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = count

    override fun createFragment(position: Int): Fragment {
        visitSet.add(position)
        val goods = operate.getGoodsByIndex(position)
        val page = GoodBrowserFragment()
        page.goodsListBean = goods
        page.params = operate.goodsParams
        page.parentPosition = position
        page.spmUrl = fragment.bundleWrapper.getString("spm")
        val urls = ArrayList<String>()
        val thumbnails = ArrayList<String>()
        // Each image uses the first non-null of its four URL fields, and images where that is null
        // or empty are skipped. The thumbnail list gets an empty string where no thumbnail exists,
        // so both lists keep the same length and index order.
        goods?.images?.forEach { image ->
            val url = image.fixedOriginImage ?: image.originImage ?: image.fixedWapThumbnail ?: image.wapThumbnail
            if (!url.isNullOrEmpty()) {
                urls.add(url)
                thumbnails.add(image.fixedWapThumbnail ?: image.wapThumbnail ?: "")
            }
        }
        page.bundleArguments = Bundle().apply {
            putInt("position", 0)
            putStringArrayList("urls", urls)
            putStringArrayList("thumbnail", thumbnails)
        }
        return page
    }
}
