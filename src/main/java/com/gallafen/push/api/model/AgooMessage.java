package com.gallafen.push.api.model;

import java.io.Serializable;

/**
 * One push message, received from the push channel or made locally (e.g. for an IM message):
 * where it came from, its id, its business type / style and its body. Without an explicit
 * business type, the type named by the body's prodata counts.
 */
public class AgooMessage implements Serializable {
    private String messageId;
    private String messageSource;
    private String bizType;
    private Integer msgType;
    private PushMsg messageBody;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(String messageSource) {
        this.messageSource = messageSource;
    }

    public String getBizType() {
        if (bizType != null) {
            return bizType;
        }
        PushProData prodata = messageBody == null || messageBody.getExts() == null ? null : messageBody.getExts().getProdata();
        return prodata == null ? null : prodata.getBizType();
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public PushMsg getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(PushMsg messageBody) {
        this.messageBody = messageBody;
    }

    /** The data of the body's prodata, or null. */
    public PushData internalPushData() {
        PushMsgExts exts = messageBody == null ? null : messageBody.getExts();
        PushProData prodata = exts == null ? null : exts.getProdata();
        return prodata == null ? null : prodata.getData();
    }

    @Override
    public String toString() {
        return "AgooMessage{messageId=" + messageId + ", source=" + messageSource + ", bizType=" + getBizType()
                + ", msgType=" + msgType + "}";
    }
}
