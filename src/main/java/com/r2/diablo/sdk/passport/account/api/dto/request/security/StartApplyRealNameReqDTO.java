/*
 * Request body of two ints, a window feature and a real-name way, on top of the inherited scene
 * code and step token.
 */
package com.r2.diablo.sdk.passport.account.api.dto.request.security;

/** Starts a real-name application (realNameWay 1) or a real-name update (realNameWay 2). */
public class StartApplyRealNameReqDTO extends com.r2.diablo.sdk.passport.account.api.dto.request.CommonStepBaseReqDTO {
    private int windowFeature;
    /**
     * realNameWay is a primitive int, so an unset value reads as 0, which is neither of the two
     * ways named in the class comment.
     */
    private int realNameWay;

    public int getWindowFeature() {
        return windowFeature;
    }

    public void setWindowFeature(int windowFeature) {
        this.windowFeature = windowFeature;
    }

    public int getRealNameWay() {
        return realNameWay;
    }

    public void setRealNameWay(int realNameWay) {
        this.realNameWay = realNameWay;
    }

    @Override
    public String toString() {
        return "StartApplyRealNameReqDTO{" + "windowFeature=" + windowFeature + ", realNameWay=" + realNameWay + "}";
    }
}
