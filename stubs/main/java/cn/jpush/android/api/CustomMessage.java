// Stand-in for the JPush client (cn.jpush.android): a custom (pass-through) message.
package cn.jpush.android.api;

public class CustomMessage {
    public String messageId;
    public String message;
    public String title;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{" +
                "messageId='" + messageId + '\'' +
                ", message='" + message + '\'' +
                ", title='" + title + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
