/*
 * Wraps the text body of a message in one mutable field, content, which stays null when built with
 * the empty constructor.
 */
package cn.gardero.im.core.entity.message.data;

/** The content of a "text" message. */
public class MessageTextData {
    private String content;

    public MessageTextData() {
    }

    public MessageTextData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
