// Stand-in for Umeng share's platform list (not served by any registry).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WeChat here; Umeng's SHARE_MEDIA also lists other platforms such as QQ and SINA.
     */
    WEIXIN
}
