/*
 * One feedback chat message: who sent it, its type, its text, images, the sender's avatar and its
 * creation time.
 */
package com.lorretia.zjz.bean.message;

/**
 * 反馈消息; sendType 1 用户发送, 0 客服
 */
public class FeedBackBean {

    /**
     * As an int, a message without sendType reads 0, the support side.
     */
    private int sendType;
    /**
     * msgType is a string, unlike the int sendType.
     */
    private String msgType;
    private String content;
    private String images;
    private String avatar;
    /**
     * The creation time is a long and reads 0 when absent.
     */
    private long createTimeMs;

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }
}
