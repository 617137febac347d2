/*
 * Stores one SearchConditionDTO per group id, which the holder reads, replaces and removes.
 */
package com.gallafen.mall.goodslist3.ui.menu.viewholder

import com.gallafen.mall.goodslist3.bean.SearchConditionDTO

interface SearchQueryStore {
    fun addQuery(id: String?,query: SearchConditionDTO?)
    fun removeQuery(id: String?)
    fun getQuery(id: String?):SearchConditionDTO?
}
