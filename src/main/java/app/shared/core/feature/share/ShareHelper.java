/*
 * Shares a link to WeChat through the Umeng share SDK as a web card with extra text attached. The
 * host activity must pass its onActivityResult calls to handleActivityResult so the SDK gets the
 * outcome of the screen it opened. Only a failure reaches the user, as a toast; start, success and
 * cancel are ignored.
 */
package app.shared.core.feature.share;

import android.app.Activity;
import android.content.Intent;

import com.lorretia.zjz.bean.share.ShareContent;
import com.lorretia.zjz.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享链接到微信
 */
public class ShareHelper {

    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * The link goes as a web page with title, summary and icon; text goes with it.
     */
    public void share(ShareContent content, String text) {
        // The content's link, title and summary go straight into the card, and its icon is wrapped
        // as a UMImage tied to the held activity.
        UMWeb web = new UMWeb(content.getLinkUrl());
        web.setTitle(content.getTitle());
        web.setDescription(content.getSummary());
        web.setThumb(new UMImage(activity, content.getIcon()));
        new ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withText(text)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.show("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                    }
                }).share();
    }

    /**
     * Call this from the host activity's onActivityResult with the same three arguments.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
