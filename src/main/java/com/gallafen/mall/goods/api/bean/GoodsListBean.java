package com.gallafen.mall.goods.api.bean;

import androidx.annotation.Keep;

import com.gallafen.common.bean.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One goods item of a goods list as the server sends it, plus the few display flags the list sets
 * (visited, guide, divider, last item) and the stat arguments collected while drawing it.
 */
@Keep
public class GoodsListBean implements IGoodsListBean {
    public String goodsId;
    public String title;
    public String price;
    public float discount;
    public String detailUrl;
    public String detailUrlSeo;
    public String slotId;
    public Integer goodsStatus;
    public boolean isFav;
    public List<Images> images;
    public Category category;
    public PromotionCategory goodsPromotionCategory;
    public List<KeyProperties> keyProperties;
    public Map<String, List<Tag>> tagMap;
    public List<Tag> specialTagList;
    public List<Tag> newPromotionTags;
    public List<SellPoint> sellPoints;
    public List<Feature> features;
    public InspectReport inspectReportBasicInfoDTO;
    private GoodsDiscount goodsDiscount;
    public Track track;

    /** Set once the user opened the goods (the title is drawn in the visited colour). */
    public transient boolean hasVisit;
    /** Shows the card-switch guide on this card. */
    public transient boolean showGuide;
    /** Draws the divider below the card. */
    public transient boolean showDivider = true;
    /** The last goods before the recommended goods. */
    public transient boolean lastItem;
    private transient Map<String, Object> statArgs;
    private transient boolean isSelected;
    private transient boolean selectEnable;

    public GoodsDiscount getGoodsDiscount() {
        return goodsDiscount;
    }

    public void setGoodsDiscount(GoodsDiscount goodsDiscount) {
        this.goodsDiscount = goodsDiscount;
    }

    /** Remembers a stat argument for the card's click and exposure events. */
    public void putStatArg(String key, Object value) {
        if (statArgs == null) {
            statArgs = new HashMap<>();
        }
        statArgs.put(key, value);
    }

    public Map<String, Object> getStatArgs() {
        return statArgs == null ? new HashMap<>() : new HashMap<>(statArgs);
    }

    @Override
    public GoodsListBean getGoodListBean() {
        return this;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public boolean getSelectEnable() {
        return selectEnable;
    }

    @Override
    public void setSelectEnable(boolean selectEnable) {
        this.selectEnable = selectEnable;
    }

    @Keep
    public static class Images {
        public String originImage;
        public String fixedOriginImage;
        public String wapThumbnail;
        public String fixedWapThumbnail;
    }

    @Keep
    public static class Category {
        public String firstCategoryId;
        public String categoryId;
        public String categoryName;
    }

    @Keep
    public static class PromotionCategory {
        public String fcid;
        public String firstCategoryName;
    }

    @Keep
    public static class KeyProperties {
        public Property property;
        public PropertyValue propertyValue;
    }

    @Keep
    public static class Property {
        public String propertyName;
        public List<String> propertyTags;
    }

    @Keep
    public static class PropertyValue {
        public String value;
    }

    @Keep
    public static class Tag {
        public String tagName;
        public String tagImageUrl;
        public String tagType;
    }

    @Keep
    public static class SellPoint {
        public String desc;
    }

    @Keep
    public static class Feature {
        public String featureType;
        public String featureValue;
    }

    @Keep
    public static class GoodsDiscount {
        /** "1" when the discount applies. */
        public String isSuccess;
        public String amountName;
        public List<String> labelList;
    }

    @Keep
    public static class InspectReport {
        public List<Images> imageList;
        public Boolean vmosInspect;
    }
}
