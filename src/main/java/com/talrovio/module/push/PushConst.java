/*
 * Holds the string keys shared by the push classes: the module name and version passed to the host
 * listener, the function names used both for routing calls and as callback names, the preference
 * keys for the saved push token and throttle time, and the JSON and map keys for results and local
 * notifications.
 */
package com.talrovio.module.push;

public class PushConst {
    //推送模版模块常量
    public static final String MODULE_NAME = "push_sdk";
    public static final String MODULE_VERSION = "1.0.1";
    public static final String FUNC_REGISTER = "registerPush";
    /**
     * Callback name for remote-push results, used both by pushCallback and when an opened
     * notification is converted.
     */
    public static final String FUNC_PUSH = "receiveRemoteNotification";

    //SP相关常量
    public static final String KEY_SP_NAME = "push_data";
    public static final String KEY_SDK_UUID = "sdk_uuid";
    public static final String KEY_TIME_STAMP = "timestamp";
    public static final String KEY_SIGN = "sign";
    public static final String KEY_GAME_ID = "game_id";
    /**
     * Stored in seconds; PushHttpUtil compares it against the current time divided by 1000.
     */
    public static final String KEY_DATA_NEXT_TIME = "next_time";
    public static final String KEY_LABEL = "server";
    /**
     * Bundle key whose value is parsed as JSON and re-emitted under KEY_PUSH_EXTRA; it shares the
     * text "data" with KEY_DATA but is used on the incoming side.
     */
    public static final String KEY_PUSH_DATA = "data";
    public static final String KEY_PUSH_EXTRA = "extra";
    public static final String KEY_SP_PUSH_TOKEN = "push_token";
    public static final String KEY_CHANNEL_HUAWEI = "2";
    public static final String KEY_CHANNEL_XIAOMI = "3";
    public static final String KEY_CHANNEL_OPPO = "4";
    public static final String KEY_CHANNEL_VIVO = "5";
    public static final String KEY_CHANNEL_MEIZU = "6";
    public static final String KEY_CHANNEL_JPUSH = "20";


    /**
     * These carry the same values as the KEY_CHANNEL_ constants, so a channel code matches
     * whichever set it is compared with.
     */
    public static final String PUSH_CHANNEL_HUAWEI = "2";
    public static final String PUSH_CHANNEL_XIAOMI = "3";
    public static final String PUSH_CHANNEL_OPPO = "4";
    public static final String PUSH_CHANNEL_VIVO = "5";
    public static final String PUSH_CHANNEL_MEIZU = "6";
    public static final String PUSH_CHANNEL_JPUSH = "20";


    /**
     * Keys of the result envelope {"code","msg","data"} sent for remote pushes.
     */
    public static final String KEY_CODE = "code";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";
    //推送动作
    public static final String FUNC_HUAWEI_CLICK = "huaWeiClick";
    public static final String FUNC_CLICK_PUSH_NOTICE = "clickPushNotice";
    public static final String FUNC_BIND_USER = "bindUser";

    //本地推送
    public static final String FUNC_ADD = "addLocalNotification";
    public static final String FUNC_FETCH = "fetchLocalNotification";
    public static final String FUNC_DELETE_LOCAL = "deleteLocalNotification";
    public static final String FUNC_RECEIVE_LOCAL = "receiveLocalNotification";

    /**
     * Keys read from the map given to addLocalNotification; identifier is also the only key read
     * by fetch and delete.
     */
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String IS_SOUND = "is_sound";
    public static final String USER_INFO = "user_info";
    public static final String FIRE_DATA = "fire_data";
    public static final String IS_REPEAT = "repeat";
    public static final String IDENTIFIER = "identifier";

    /**
     * A non-zero value under this key stops addLocalNotification from saving.
     */
    public static final String FORBID_LOCAL = "forbid_local";

    public static final String GLOBAL_PUSH_TAG = "globalPushTag";

    public static class Http {
        private final static String BASE_HTTP = "http://172.17.11.139:19077/";
    }

    public static final String KEY_OTHER_NAME = "other_func_name";
    public static final String KEY_OTHER_PARAMS = "other_func_params";


}
