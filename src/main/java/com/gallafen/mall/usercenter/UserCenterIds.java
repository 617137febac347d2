package com.gallafen.mall.usercenter;

/** View ids of the "Mine" tab, the profile page and its avatar / nickname pages. */
public final class UserCenterIds {
    public static final int actionBar = R.id.actionBar;
    public static final int assetList = R.id.assetList;
    public static final int avatar = R.id.avatar;
    public static final int avatarList = R.id.avatarList;
    public static final int avatarView = R.id.avatarView;
    public static final int bindPaymentLayout = R.id.bindPaymentLayout;
    public static final int certArrow = R.id.certArrow;
    public static final int certTv = R.id.certTv;
    public static final int clearButton = R.id.clearButton;
    public static final int confirmButton = R.id.confirmButton;
    public static final int copyId = R.id.copyId;
    public static final int copyUidTv = R.id.copyUidTv;
    public static final int iconBadge = R.id.iconBadge;
    public static final int iconImage = R.id.iconImage;
    public static final int iconText = R.id.iconText;
    public static final int iconTitle = R.id.iconTitle;
    public static final int immerseView = R.id.immerseView;
    public static final int ivAvatar = R.id.ivAvatar;
    public static final int ivChecked = R.id.ivChecked;
    public static final int loadingLayout = R.id.loadingLayout;
    public static final int nickNameTv = R.id.nickNameTv;
    public static final int nicknameInput = R.id.nicknameInput;
    public static final int profileLayout = R.id.profileLayout;
    public static final int realNameArrow = R.id.realNameArrow;
    public static final int realNameTv = R.id.realNameTv;
    public static final int recyclerView = R.id.recyclerView;
    public static final int refreshLayout = R.id.refreshLayout;
    public static final int settingButton = R.id.settingButton;
    public static final int stateView = R.id.stateView;
    public static final int uidTv = R.id.uidTv;
    public static final int userId = R.id.userId;
    public static final int userName = R.id.userName;

    private UserCenterIds() {
    }
}
