/*
 * Collects the layout ids for onboarding game selection, the switch-game dialog and the game
 * management page as static fields, which callers use instead of referring to R directly.
 */
package com.gallafen.mall.onboard;

import com.vip.gcmall.R;

/** Layouts of onboarding, the switch-game dialog and the game management page. */
public final class GameLayouts {
    public static final int hotGameItem = R.layout.item_hot_game;
    public static final int hotGameItem2 = R.layout.item_hot_game2;
    public static final int itemSelectGame = R.layout.item_select_game;
    public static final int itemSelectGameSearch = R.layout.item_select_game_search;
    public static final int itemSelectGameTitle = R.layout.item_select_game_title;
    public static final int itemSwitchGame = R.layout.item_switch_game;
    public static final int onBoardSelect = R.layout.item_on_board_select;
    public static final int selectGame = R.layout.fragment_on_board_select_game;
    /**
     * selectGameItem and selectGameItemSearch point at the _local layouts, not at
     * item_select_game.
     */
    public static final int selectGameItem = R.layout.item_select_game_local;
    public static final int selectGameItemSearch = R.layout.item_select_game_local_search;
    public static final int switchGameDialog = R.layout.dialog_switch_game;

    /**
     * The constructor is private because the class only holds static fields and is never
     * instantiated.
     */
    private GameLayouts() {
    }
}
