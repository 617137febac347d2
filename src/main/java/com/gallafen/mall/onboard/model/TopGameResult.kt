package com.gallafen.mall.onboard.model

import androidx.annotation.Keep

/** game.order.top.list: every game, grouped by the first letter of its name (A-Z order). */
@Keep
class TopGameResult {
    var result: List<LetterGames>? = null

    @Keep
    class LetterGames {
        var firstChar: String = ""
        var games: MutableList<GameItem> = ArrayList()
    }
}
