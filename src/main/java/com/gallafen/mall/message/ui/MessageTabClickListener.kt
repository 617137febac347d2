package com.gallafen.mall.message.ui

import com.gallafen.mall.tab.TabBuilder
import com.gallafen.mall.tab.TanHaoTabLayout

class MessageTabClickListener : TanHaoTabLayout.TabClickInterceptor {
    override fun interceptTabClick(
        clickPosition: Int,
        tabItem: TabBuilder,
        selectedPosition: Int
    ): Boolean {
        return false
    }
}
