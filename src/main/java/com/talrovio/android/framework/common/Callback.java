package com.talrovio.android.framework.common;

/**
 * Callbacks of the HTTP client; they are called on the main thread.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {

        void onSuccess(ResultType result);

        /**
         * @param isOnCallback true when the error was thrown by onSuccess itself
         */
        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        /**
         * Called last, after onSuccess or onError.
         */
        void onFinished();
    }

    class CancelledException extends RuntimeException {
    }
}
