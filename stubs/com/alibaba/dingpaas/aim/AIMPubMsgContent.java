// Stand-in for the DingTalk PaaS (AIM) SDK's message body (not served by any registry).
package com.alibaba.dingpaas.aim;

/**
 * What a message carries: its content type (the app's own name, e.g. "text" or "pic") and the data the
 * app serialised for it. The cloud stores and returns it unchanged.
 */
public class AIMPubMsgContent {
    public String contentType;
    public String data;

    public AIMPubMsgContent() {
    }

    public AIMPubMsgContent(String contentType, String data) {
        this.contentType = contentType;
        this.data = data;
    }

    @Override
    public String toString() {
        return "AIMPubMsgContent{contentType=" + contentType + ", data=" + data + "}";
    }
}
