package com.gallafen.mall.goodslist3.menu.bean

/**
 * The client list of a category (mtop ...goods.list.getClientList): the clients as server beans
 * (name, value = client id, tips), whether several servers may be chosen, and whether the
 * "全部客户端" entry is hidden.
 */
class GoodsClientBean {
    var list: ArrayList<GoodsServerBean>? = null
    var multiChoiceSupported: Boolean? = null
    var hideDefaultOption: Boolean? = null
}
