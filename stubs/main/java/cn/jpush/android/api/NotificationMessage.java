// Stand-in for the JPush client (cn.jpush.android): a notification shown or opened.
package cn.jpush.android.api;

/**
 * This stub carries four fields; JPush's NotificationMessage carries many more.
 */
public class NotificationMessage {
    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{" +
                "msgId='" + msgId + '\'' +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationContent='" + notificationContent + '\'' +
                ", notificationExtras='" + notificationExtras + '\'' +
                '}';
    }
}
