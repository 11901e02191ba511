/*
 * Sends GET and POST requests through os.http() and adapts the framework's text callbacks to an
 * HttpBackListener. Each send wraps the listener in a new OSCallback, which reads the parse type
 * from the listener's generic superclass and parses the answer text into it with JsonUtils. Parse
 * failures, null results, HTTP errors and cancellation become a RespDTO with a code and msg,
 * handed to onError. The manager holds no state beyond its single instance.
 */
package com.talrovio.onesdk.http;

import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.Callback;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.exception.HttpException;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.os;
import com.talrovio.onesdk.http.response.RespDTO;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class OSHttpManager {

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OSHttpManager mInstance;

    private OSHttpManager() {
    }

    public static OSHttpManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner one stops two threads
        // that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (OSHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OSHttpManager();
                }
            }
        }
        return mInstance;
    }

    public void sendGet(RequestParams requestParams, HttpBackListener httpBackListener) {
        os.http().get(requestParams, new OSCallback(httpBackListener));
    }

    public void sendPost(RequestParams requestParams, HttpBackListener httpBackListener) {
        os.http().post(requestParams, new OSCallback(httpBackListener));
    }

    /**
     * Takes the answer as text and parses it into the listener's type argument, so nested beans
     * come out typed.
     */
    private static class OSCallback implements Callback.CommonCallback<String> {
        private final HttpBackListener mListener;
        /**
         * Worked out once per request in the constructor, before any answer arrives.
         */
        private final Type mType;

        OSCallback(HttpBackListener listener) {
            mListener = listener;
            mType = resultType(listener);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onSuccess(String result) {
            Object data;
            try {
                // With a String type argument the raw text passes through unparsed; otherwise a
                // listener typed RespDTO<OSCreateOrderBean> gets a RespDTO whose data is already
                // an OSCreateOrderBean.
                data = mType == String.class ? result : JsonUtils.parseObject(result, mType);
            } catch (Exception e) {
                LogUtils.e("parse response failed: " + e + ", " + result);
                mListener.onError(error(-1, "parse response failed: " + e.getMessage()));
                return;
            }
            // onResult is never called with null: an answer the parser turns into null is reported
            // as error -1 "empty response".
            if (data == null) {
                mListener.onError(error(-1, "empty response"));
                return;
            }
            mListener.onResult(data);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            RespDTO respDTO;
            // An HttpException keeps its status as the code, so a 404 gives code 404 and msg "http
            // error 404: " plus the body; any other throwable gives -1 and its toString.
            if (ex instanceof HttpException) {
                HttpException httpException = (HttpException) ex;
                respDTO = error(httpException.getCode(), "http error " + httpException.getCode() + ": " + httpException.getResult());
            } else {
                respDTO = error(-1, String.valueOf(ex));
            }
            LogUtils.e("request failed: " + respDTO.msg);
            mListener.onError(respDTO);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            mListener.onError(error(-1, "request cancelled"));
        }

        @Override
        public void onFinished() {
            mListener.onFinish();
        }
    }

    /**
     * Failure envelopes leave data null, so onError receivers should read only code and msg.
     */
    private static RespDTO error(int code, String msg) {
        RespDTO respDTO = new RespDTO();
        respDTO.setCode(code);
        respDTO.setMsg(msg);
        return respDTO;
    }

    /**
     * The type argument the listener's class gives HttpBackListener; RespDTO when it gives none.
     */
    private static Type resultType(HttpBackListener listener) {
        // Climbs from the listener's class toward Object, so a subclass of a typed listener still
        // resolves. For new HttpBackListener<RespDTO<OSCreateOrderBean>>(){} the first generic
        // superclass is HttpBackListener<RespDTO<OSCreateOrderBean>>, and
        // RespDTO<OSCreateOrderBean> is returned.
        Class<?> cls = listener.getClass();
        while (cls != null && cls != Object.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == HttpBackListener.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable or wildcard argument can't drive parsing, so the loop stops and
                // RespDTO.class is used. A raw subclass never yields a ParameterizedType and
                // reaches the same fallback.
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
                break;
            }
            cls = cls.getSuperclass();
        }
        return RespDTO.class;
    }
}
