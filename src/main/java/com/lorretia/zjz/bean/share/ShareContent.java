/*
 * Share content as title, summary, linkUrl and icon strings, each null until set. Its link field
 * is linkUrl, while ShareAppBean calls it url, so code that fills one class from the other must
 * pair those two fields by name.
 */
package com.lorretia.zjz.bean.share;

/**
 * 分享内容
 */
public class ShareContent {

    private String title;
    private String summary;
    private String linkUrl;
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
