package com.gallafen.mall.usercenter;

/** Layouts of the "Mine" tab, the profile page and its avatar / nickname pages. */
public final class UserCenterLayouts {
    public static final int USER_DETAIL = R.layout.fragment_user_detail;
    public static final int avatarItem = R.layout.item_select_avatar;
    public static final int avatarSelect = R.layout.fragment_select_avatar;
    public static final int banner = R.layout.item_user_center_banner;
    public static final int content = R.layout.fragment_user_center;
    public static final int fragmentChangeNickname = R.layout.fragment_change_nickname;
    public static final int mineActivityBlock = R.layout.item_mine_activity_block;

    private UserCenterLayouts() {
    }
}
