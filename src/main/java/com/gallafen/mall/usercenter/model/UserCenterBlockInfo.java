package com.gallafen.mall.usercenter.model;

import androidx.annotation.Keep;

/**
 * One entry of the "Mine" tab (an asset grid icon or an activity block): its text, icon, link, the
 * business count shown as badge / red dot, and the block area used in the spm.
 */
@Keep
public class UserCenterBlockInfo {
    private String area;
    private String iconText;
    private String iconUrl;
    private String targetUrl;
    private Long iconBizNum;
    private String iconBizType;
    private boolean isShowBadge;
    private String badgeText;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public Long getIconBizNum() {
        return iconBizNum;
    }

    public void setIconBizNum(Long iconBizNum) {
        this.iconBizNum = iconBizNum;
    }

    public String getIconBizType() {
        return iconBizType;
    }

    public void setIconBizType(String iconBizType) {
        this.iconBizType = iconBizType;
    }

    public boolean isShowBadge() {
        return isShowBadge;
    }

    public void setShowBadge(boolean showBadge) {
        this.isShowBadge = showBadge;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }
}
