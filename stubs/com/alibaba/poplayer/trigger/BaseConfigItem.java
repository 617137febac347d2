// Stand-in for the PopLayer SDK's pop-up configuration item (not served by any registry).
package com.alibaba.poplayer.trigger;

/** One pop-up configuration as read from the config centre. */
public class BaseConfigItem {
    /** The config key this item was read under. */
    public String indexID;
    public String configVersion;
    /** The raw JSON text of the item. */
    public String json;
    /** 0 = read from the cached config. */
    public int sourceType;
    public UIParams uiParamConfigs;

    /** Where and how large the pop-up window is: sizes and offsets in dp, layout an anchor name. */
    public static class UIParams {
        public float uiWidth;
        public float uiHeight;
        public float uiXOffset;
        public float uiYOffset;
        /** left-top, top, right-top, left, center, right, left-bottom, bottom, right-bottom. */
        public String uiLayout = "";
    }
}
