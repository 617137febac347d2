package com.gallafen.mall.goodslist3.bean;

import androidx.annotation.Keep;

import com.gallafen.common.bean.Track;

/**
 * One category of a game platform, shown as a tab on the game index. A category with a url is a
 * web page (unless the goods-list router knows the url as native); without one it is the native
 * goods list.
 */
@Keep
public class GoodsCategoryBean {
    private long id;
    private String name;
    private long parentId;
    private String url;
    private boolean disableSearchBar;
    private boolean useBigImageCard;
    private boolean useSimpleClientStyle;
    private long relateId;
    private Track track;
    /** How the category was chosen ("fromuser", "fromsearchrecommend"), for stats; not from the server. */
    private transient String statItemName;
    private Integer platformId;
    private transient boolean isSelected;

    public Integer getPlatformId() {
        return platformId;
    }

    public void setPlatformId(Integer platformId) {
        this.platformId = platformId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getDisableSearchBar() {
        return disableSearchBar;
    }

    public void setDisableSearchBar(boolean disableSearchBar) {
        this.disableSearchBar = disableSearchBar;
    }

    public boolean getUseBigImageCard() {
        return useBigImageCard;
    }

    public void setUseBigImageCard(boolean useBigImageCard) {
        this.useBigImageCard = useBigImageCard;
    }

    public boolean getUseSimpleClientStyle() {
        return useSimpleClientStyle;
    }

    public void setUseSimpleClientStyle(boolean useSimpleClientStyle) {
        this.useSimpleClientStyle = useSimpleClientStyle;
    }

    public long getRelateId() {
        return relateId;
    }

    public void setRelateId(long relateId) {
        this.relateId = relateId;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public String getStatItemName() {
        return statItemName;
    }

    public void setStatItemName(String statItemName) {
        this.statItemName = statItemName;
    }

    @Override
    public String toString() {
        return "GoodsCategoryBean{id=" + id + ", name=" + name + ", url=" + url + "}";
    }
}
