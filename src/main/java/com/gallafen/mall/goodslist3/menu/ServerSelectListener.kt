package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.menu.bean.GoodsServerBean
import com.gallafen.mall.goodslist3.menu.viewholder.GoodsServerViewHolder

/** A tap on a client row of the client column selects that client. */
internal class ServerSelectListener(
    private val component: MenuClientComponent,
) : GoodsServerViewHolder.GoodsServerItemClickListener {
    override fun onItemClick(position: Int, data: MutableList<GoodsServerBean>?) {
        val bean = data?.getOrNull(position) ?: return
        component.selectServer(position, bean)
    }
}
