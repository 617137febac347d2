/*
 * Re-exports generated R.id values as public static final int fields, so code in this package and
 * elsewhere can name these views through one holder class instead of R. Each field copies the R.id
 * entry with the same name, so a renamed or deleted id in the layouts breaks compilation here
 * first.
 */
package com.gallafen.mall.onboard;

import com.vip.gcmall.R;

/** View ids of onboarding, the switch-game dialog and the game management page. */
public final class GameViewIds {
    public static final int addIconView = R.id.addIconView;
    public static final int bottomContainer = R.id.bottomContainer;
    public static final int closeButton = R.id.closeButton;
    public static final int disabledTip = R.id.disabledTip;
    public static final int firstItemMark = R.id.firstItemMark;
    public static final int gameIcon = R.id.gameIcon;
    public static final int gameName = R.id.gameName;
    public static final int gameNameText = R.id.gameNameText;
    public static final int gameRecyclerView = R.id.gameRecyclerView;
    public static final int onBoardIcon = R.id.onBoardIcon;
    public static final int overlayLayout = R.id.overlayLayout;
    public static final int recommendTag = R.id.recommendTag;
    public static final int recyclerView = R.id.recyclerView;
    public static final int selectAddIconView = R.id.selectAddIconView;
    public static final int switchGameIcon = R.id.switchGameIcon;
    public static final int switchGameName = R.id.switchGameName;
    public static final int titleText = R.id.titleText;

    /**
     * The private constructor keeps the class from being instantiated; it only carries constants.
     */
    private GameViewIds() {
    }
}
