package com.gallafen.mall.favorite

import android.view.View
import android.widget.TextView
import com.gallafen.base.uikit.fragment.BaseDataFragment
import com.gallafen.mall.usercenter.R

/** The shops tab of My favourites (type 1); the page offers no shop list yet, so it shows it is empty. */
class ShopFavListFragment : BaseDataFragment() {
    private var viewModel: MyFavoriteViewModel? = null

    fun setViewModel(viewModel: MyFavoriteViewModel) {
        this.viewModel = viewModel
    }

    override fun getContentLayout(): Int = R.layout.fragment_fav_goods_list

    override fun onInitView(view: View) {
        view.findViewById<TextView>(R.id.fav_goods_empty).apply {
            text = "暂无收藏的店铺"
            visibility = View.VISIBLE
        }
    }
}
