/*
 * Adapts an RxJava Subscriber of HttpResult into two callbacks. Every emitted reply goes to
 * onSuccsess whether the server accepted it or not, and any stream error is wrapped in a
 * NetException for onFilad. Completion is ignored, so callers must judge success from the reply
 * itself.
 */
package com.lorretia.zjz.retrofit.callback;

import com.lorretia.zjz.retrofit.exception.NetException;

import rx.Subscriber;

/**
 * 每个应答都交给onSuccsess，网络错误交给onFilad
 */
public abstract class ResultSub<T> extends Subscriber<HttpResult<T>> {

    public abstract void onSuccsess(HttpResult<T> result);

    public abstract void onFilad(NetException e);

    @Override
    public void onNext(HttpResult<T> result) {
        onSuccsess(result);
    }

    @Override
    public void onError(Throwable e) {
        onFilad(new NetException(e));
    }

    @Override
    public void onCompleted() {
    }
}
