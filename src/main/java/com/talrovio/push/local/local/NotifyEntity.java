/*
 * Local notification record stored in the push_info table, and passed as a Serializable in the
 * bundle that LocalAlarmManager puts on each alarm's intent. fireDate is in epoch seconds.
 * isRepeat selects the schedule: 1 daily, 2 hourly, 3 every minute, any other value one-shot.
 * identifier, not the table id, keys the alarm and is used to cancel it. toJson gives the form
 * reported to listeners.
 */
package com.talrovio.push.local.local;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 通知对象
 */
@Table(name = "push_info")
public class NotifyEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps entities already held in scheduled alarm intents readable
     * after the class changes, as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1733168890184640668L;

    /**
     * Primary key column, separate from identifier; toString and toJson both leave it out.
     */
    @Column(name = "id", isId = true)
    private int id;

    private String title;

    private String content; //内容

    @Column(name = "is_sound")
    private int isSound;

    @Column(name = "user_info")
    private String userInfo;

    @Column(name = "fire_date")
    private long fireDate; //响铃时间


    @Column(name = "is_repeat")
    private int isRepeat;

    @Column(name = "identifier")
    private int identifier; //用于标识该信息对象的唯一性，也用于取消通知

    public NotifyEntity() {
    }

    /**
     * 构造
     */
    public NotifyEntity(int identifier, String title, String content, int isSound, String userInfo, long fireDate, int isRepeat) {

        this.identifier = identifier;
        // Null strings become "" so entities built here pass the reflection null check in
        // LocalUtils.
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.isSound = isSound;
        this.userInfo = userInfo == null ? "" : userInfo;
        this.fireDate = fireDate;
        this.isRepeat = isRepeat;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }


    public String getUserInfo() {
        return userInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int isSound() {
        return isSound;
    }

    public long getFireDate() {
        return fireDate;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    @Override
    public String toString() {
        return "NotifyEntity{" +
                "identifier=" + identifier +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", isSound=" + isSound +
                ", userInfo='" + userInfo + '\'' +
                ", fireDate=" + fireDate +
                ", isRepeat=" + isRepeat +
                '}';
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("identifier", identifier);
            jsonObject.put("title", title);
            // The content is reported under the key alert_body.
            jsonObject.put("alert_body", content);
            jsonObject.put("is_sound", isSound);
            jsonObject.put("fire_date", fireDate);
            jsonObject.put("is_repeat", isRepeat);
            // userInfo is parsed after the other keys are put. So if it isn't JSON object text,
            // the exception is caught and only user_info is left out.
            jsonObject.put("user_info", new JSONObject(userInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
