/*
 * Adapts the framework's common callback so that subclasses only implement onResultSuc. Errors are
 * logged, and cancellation and completion are ignored.
 */
package com.talrovio.module.push.http;

import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;

public abstract class HttpBackListener<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
        onResultSuc(result);
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // An HttpException is logged through its toString, and any other throwable by its message
        // only.
        if (ex instanceof HttpException) {
            LogUtils.e(((HttpException) ex).toString());
        } else {
            LogUtils.e(ex.getMessage());
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    /**
     * 成功获取到数据
     */
    public abstract void onResultSuc(T result);

}
