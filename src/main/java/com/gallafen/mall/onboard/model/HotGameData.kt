package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/**
 * 热门游戏
 */
@Keep
data class HotGameData constructor (

    var games: List<HotGameItem> ?= null,

    var track :Track?
)
