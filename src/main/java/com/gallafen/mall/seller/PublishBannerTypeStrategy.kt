/*
 * Accepts only chat-top banners of type "tanhao_goods_card" and maps each one to view type 4.
 * mapToItem writes messageInfo.data out as JSON, reads it back as a JSONObject, then parses its
 * "goodsInfo" string into a GoodsListBean.
 */
package com.gallafen.mall.seller

import com.alibaba.fastjson.JSONObject
import com.gallafen.mall.goods.api.bean.GoodsListBean
import com.gallafen.mall.im.api.ChatTopBannerTypeBean
import com.gallafen.mall.im.api.IChatTopBannerTypeStrategy
import com.r2.diablo.arch.library.base.util.JsonUtil

class PublishBannerTypeStrategy : IChatTopBannerTypeStrategy<GoodsListBean> {

    companion object {
        const val CHAT_TOP_BANNER_PUBLISH_TYPE = 4
    }

    override fun mapToItem(messageInfo: ChatTopBannerTypeBean): GoodsListBean? {
        // Serializing first lets data of any shape be read as a JSONObject on the next line.
        val bannerinfo = JsonUtil.toJSONString(messageInfo.data)
        val ext = JsonUtil.parseObject(bannerinfo , JSONObject::class.java)
        return JsonUtil.parseObject(ext.getString("goodsInfo"), GoodsListBean::class.java)
    }

    override fun checkType(type: String?): Boolean {
        return "tanhao_goods_card" == type
    }

    override fun itemType(): Int {
        return CHAT_TOP_BANNER_PUBLISH_TYPE
    }

}
