package com.gallafen.mall.im.bean;

import androidx.annotation.Keep;

/**
 * The server's answer for a chat opened by biz id (IMPaasConversation.getConversation): the
 * existing cid if there is one, else the peer and goods to create it with, and whether this user
 * may send messages there.
 */
@Keep
public class ServerChatInfo {
    private String cid;
    private String toUid;
    private String goodsId;
    private String goodsName;
    private String imKey;
    private Integer canSendMessageStatus;
    private String errorMsg;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getImKey() {
        return imKey;
    }

    public void setImKey(String imKey) {
        this.imKey = imKey;
    }

    public Integer getCanSendMessageStatus() {
        return canSendMessageStatus;
    }

    public void setCanSendMessageStatus(Integer canSendMessageStatus) {
        this.canSendMessageStatus = canSendMessageStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ServerChatInfo{cid=" + cid + ", toUid=" + toUid + ", goodsId=" + goodsId
                + ", canSendMessageStatus=" + canSendMessageStatus + ", errorMsg=" + errorMsg + "}";
    }
}
