package com.gallafen.mall.share;

import androidx.annotation.Keep;

/**
 * The share poster of a goods item (mtop.ecbp.item.center.getItemDetailShareInfo): the poster image
 * address and the share record id.
 */
@Keep
public class PosterInfo {
    public String shareUrl;
    public String shareId;

    @Override
    public String toString() {
        return "PosterInfo{shareUrl='" + shareUrl + "', shareId='" + shareId + "'}";
    }
}
