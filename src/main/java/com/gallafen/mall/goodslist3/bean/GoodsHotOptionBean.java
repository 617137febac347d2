package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.gallafen.common.bean.Track;

/**
 * One quick filter chip of the tips card above the goods list (a hot category condition, an
 * activity condition, or the low-quality switch).
 */
@Keep
public class GoodsHotOptionBean {
    /** The condition group key the chip belongs to. */
    public String conditionId;
    /** The value id within the group. */
    public String valueId;
    /** The condition value sent when the chip is an activity condition. */
    public String conditionOptions;
    public String name;
    public String displayName;
    public String icon;
    public boolean isSelected;
    /** Rows of the card the chip is drawn in (1 on the first page, 2 later). */
    public int lines = 1;
    /** For the low-quality switch: whether single-factor filtering is on. */
    public boolean singFactor;
    public Track track;
}
