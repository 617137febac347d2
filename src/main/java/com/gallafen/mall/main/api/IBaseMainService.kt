/*
 * Service contract for loading cached data and main data, annotated @Keep so shrinking keeps it.
 */
package com.gallafen.mall.main.api

import androidx.annotation.Keep

@Keep
interface IBaseMainService {

    fun loadCacheData()

    fun loadMainData()

    companion object
}
