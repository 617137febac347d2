/*
 * A function object that, when invoked, returns the GoodsServerDao of the application's
 * GoodsListDatabase, or null when that database instance is null.
 */
package com.gallafen.mall.goodslist3.menu

import com.gallafen.mall.goodslist3.database.GoodsListDatabase
import com.gallafen.mall.goodslist3.database.GoodsServerDao
import environment.AppContext

object GoodsListMenuViewModel3GoodsServerDao2 : () -> GoodsServerDao? {

    override fun invoke(): GoodsServerDao? {
        return GoodsListDatabase.getInstance(AppContext.getInstance().application)
            ?.goodsServerDao
    }
}
