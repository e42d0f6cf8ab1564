/*
 * Sends page names to the server as tracking events, fire and forget. It also holds the static
 * unread feedback count that MainActivity updates.
 */
package base.frame.app.stats.page;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;

import app.framework.common.network.OrderApi;
import rx.schedulers.Schedulers;

/**
 * 页面统计，进入页面时把页面名作为事件发给服务器
 */
public class PageTracker {

    /**
     * 未读的反馈消息数
     */
    public static int unreadCount;

    public static void record(String page) {
        // The request runs on the io scheduler and both result callbacks are empty, so failures
        // are dropped and no switch to the main thread is needed.
        OrderApi.getService().trackEvent(page)
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                    }
                });
    }

    public static void trackPage(String page) {
        record(page);
    }
}
