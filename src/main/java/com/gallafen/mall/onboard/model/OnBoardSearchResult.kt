package com.gallafen.mall.onboard.model

import androidx.annotation.Keep
import com.gallafen.common.bean.Track

/** game.buyer.search: the matching games as delivered components (type "4" is not a game). */
@Keep
class OnBoardSearchResult {
    var deliverComps: List<DeliverComp>? = null
    var hasNextPage: Boolean = false

    @Keep
    class DeliverComp {
        var type: String? = null
        var data: GameItem? = null
        var track: Track? = null
    }
}
