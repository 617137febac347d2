package com.gallafen.mall.onboard

import com.gallafen.common.adapter.gundamx.BaseBizFragment

/** Logs the game management page's game events (StatBean: the game, its module and position, the search keyword). */
class StatClient(private val page: BaseBizFragment) {

    fun show(bean: StatBean) {
        GameSelectTracker.trackGameShown(bean.gameItem, bean.pos ?: 0, bean.keyword != null, page)
    }

    fun click(bean: StatBean) {
        GameSelectTracker.trackGameClick(bean.gameItem, bean.pos ?: 0, bean.keyword != null, page)
    }
}
