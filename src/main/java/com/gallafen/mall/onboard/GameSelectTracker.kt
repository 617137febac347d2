/*
 * Sends click and exposure stat events for games shown in the pickers. Each public method picks
 * StatTracker.click() or exposure() and passes the game's id and name to one shared builder. The
 * two pairs of methods differ only in taking a SimpleGameItem or a GameItem.
 */
package com.gallafen.mall.onboard

import com.gallafen.common.adapter.gundamx.BaseBizFragment
import com.gallafen.common.stat.StatTracker
import com.gallafen.mall.onboard.api.SimpleGameItem
import com.gallafen.mall.onboard.model.GameItem

/** Exposure and click events of the game pickers (onboarding, game management, search). */
object GameSelectTracker {

    /** A game was tapped; [isSearch] marks a search result. */
    @JvmStatic
    fun trackItemClick(game: SimpleGameItem?, pos: Int, isSearch: Boolean, page: BaseBizFragment) {
        event(StatTracker.click(), game?.gameId, game?.gameName, pos, isSearch, page)
    }

    /** A game was shown. */
    @JvmStatic
    fun trackItemSelect(game: SimpleGameItem?, pos: Int, isSearch: Boolean, page: BaseBizFragment) {
        event(StatTracker.exposure(), game?.gameId, game?.gameName, pos, isSearch, page)
    }

    @JvmStatic
    fun trackGameClick(game: GameItem?, pos: Int, isSearch: Boolean, page: BaseBizFragment) {
        event(StatTracker.click(), game?.gameId, game?.gameName, pos, isSearch, page)
    }

    @JvmStatic
    fun trackGameShown(game: GameItem?, pos: Int, isSearch: Boolean, page: BaseBizFragment) {
        event(StatTracker.exposure(), game?.gameId, game?.gameName, pos, isSearch, page)
    }

    /**
     * pos is 0-based, and both the spm and the position field receive pos + 1, so the first item
     * reports 1. isSearch switches the spm block between game and search_game.
     */
    private fun event(
        tracker: StatTracker, gameId: String?, gameName: String?, pos: Int, isSearch: Boolean, page: BaseBizFragment,
    ) {
        tracker.withSpm(page.generateCurrentSpm(if (isSearch) "search_game" else "game", pos + 1), page)
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("position", pos + 1)
            .commit()
    }
}
