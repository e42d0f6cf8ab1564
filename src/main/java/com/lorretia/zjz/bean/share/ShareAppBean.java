/*
 * Share information as four strings: title, summary, url and icon. It carries the same values as
 * ShareContent, but its link field is named url where ShareContent has linkUrl, so copying between
 * the two must map that field by hand.
 */
package com.lorretia.zjz.bean.share;

/**
 * 分享信息
 */
public class ShareAppBean {

    private String title;
    private String summary;
    private String url;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
