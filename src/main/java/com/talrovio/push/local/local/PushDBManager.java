/*
 * Runs all local-notification persistence on one background thread. Public methods post SAVE,
 * QUERY, DELETE or DELETE_ALL messages to a Handler on a dedicated HandlerThread. handleMessage
 * does the database work, keeps alarms in step through LocalAlarmManager, and reports outcomes to
 * the listener. Because requests share one looper, they run one at a time in posting order.
 * getAllEntities reads synchronously on the caller's thread, so a save still queued is not in its
 * result.
 */
package com.talrovio.push.local.local;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.talrovio.android.framework.DbManager;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.db.sqlite.WhereBuilder;
import com.talrovio.android.framework.exception.DbException;
import com.talrovio.android.framework.os;

import java.util.List;

import org.json.JSONObject;

public class PushDBManager {
    /**
     * Message what codes for the handler switch; arg1 carries the identifier for QUERY and DELETE,
     * and obj carries the entity for SAVE.
     */
    private static final int SAVE = 1;
    private static final int DELETE = 2;
    private static final int DELETE_ALL = 3;
    private static final int QUERY = 4;
    private static PushDBManager instance;
    private Handler mHandler;
    /**
     * Receives every backGame result; while null, results are dropped.
     */
    private LocalPushManager.LocalPushListener mListener;
    /**
     * Write-ahead logging lets readers such as getAllEntities run alongside the writer on
     * db_thread.
     */
    private DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("one_push")
            .setDbVersion(1)
            .setDbOpenListener(new DbManager.DbOpenListener() {
                @Override
                public void onDbOpened(DbManager db) throws DbException {
                    // 开启WAL
                    db.getDatabase().enableWriteAheadLogging();
                }
            });

    /**
     * The singleton keeps the first caller's context for the process lifetime and passes it to
     * LocalAlarmManager.
     */
    private PushDBManager(final Context context) {
        // The thread is never quit and lives as long as the process.
        HandlerThread thread = new HandlerThread("db_thread");
        thread.start();
        mHandler = new Handler(thread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DbManager db;
                try {
                    LogUtils.d("handler,what:" + msg.what);
                    db = os.getDb(daoConfig);
                    switch (msg.what) {
                        case SAVE:
                            NotifyEntity entity = (NotifyEntity) msg.obj;
                            // Saves only when no row has this identifier: code 1 and the alarm is
                            // started. An existing row gives code -2 and changes nothing, with no
                            // alarm.
                            NotifyEntity result = db.selector(NotifyEntity.class)
                                    .where("identifier", "=", entity.getIdentifier())
                                    .findFirst();
                            if (result == null) {
                                LogUtils.d("saveEntity：" + entity.toString());
                                db.saveBindingId(entity);
                                backGame("addLocalNotification", 1, "推送添加成功", entity.toJson());
                                //设置定时器
                                LocalAlarmManager.getInstance(context).startAlarm(entity);
                            } else {
                                backGame("addLocalNotification", -2, "该标识符的本地推送已存在，请删除后，再添加！", entity.toJson());
                            }
                            break;
                        case DELETE:
                            // A missing row makes DELETE a silent no-op with no callback.
                            NotifyEntity existing = db.selector(NotifyEntity.class)
                                    .where("identifier", "=", msg.arg1)
                                    .findFirst();
                            if (existing != null) {
                                db.delete(NotifyEntity.class, WhereBuilder.b("identifier", "=", msg.arg1));
                                //结束定时器
                                LocalAlarmManager.getInstance(context).cancelAlarmByEntity(existing);
                            }
                            break;
                        case DELETE_ALL:
                            List<NotifyEntity> mList = db.findAll(NotifyEntity.class);
                            // Alarms are cancelled from the rows read first, before those rows are
                            // deleted.
                            LocalAlarmManager.getInstance(context).deleteAllAlarm(mList);
                            db.delete(NotifyEntity.class);
                            break;
                        case QUERY:
                            NotifyEntity item = db.selector(NotifyEntity.class)
                                    .where("identifier", "=", msg.arg1)
                                    .findFirst();
                            if (item != null) {
                                backGame("fetchLocalNotification", 1, "本地有该推送", item.toJson());
                            } else {
                                // Not found reports code 0 with null data.
                                backGame("fetchLocalNotification", 0, "本地无该推送", null);
                            }
                            break;
                    }
                } catch (DbException e) {
                    // A SAVE failure reports code 0 with the entity. A QUERY failure reports the
                    // same as not found, so callers can't tell the two apart. DELETE and
                    // DELETE_ALL failures are only logged.
                    if (msg.what == SAVE) {
                        LogUtils.w("save db error:" + e.getMessage());
                        NotifyEntity obj = (NotifyEntity) msg.obj;
                        backGame("addLocalNotification", 0, "保存失败", obj.toJson());
                    } else if (msg.what == QUERY) {
                        LogUtils.w("query db error:" + e.getMessage());
                        backGame("fetchLocalNotification", 0, "本地无该推送", null);
                    } else {
                        LogUtils.w("db failed:" + e.getMessage());
                        e.printStackTrace();
                    }

                }
                // Returning false lets Handler.handleMessage also run, which does nothing for a
                // plain Handler.
                return false;
            }
        });
    }

    public static PushDBManager getInstance(Context context) {
        // Creates the instance lazily under the class lock; the context matters only on the first
        // call.
        synchronized (PushDBManager.class) {
            if (instance == null) {
                instance = new PushDBManager(context);
            }
            return instance;
        }
    }

    public void setListener(LocalPushManager.LocalPushListener listener) {
        this.mListener = listener;
    }


    public void setEntity(NotifyEntity entity) {
        LogUtils.d("setEntity");
        Message msg = Message.obtain(mHandler, SAVE, 0, 0, entity);
        mHandler.sendMessage(msg);
    }

    public void getEntity(int id) {
        LogUtils.d("getEntity");
        // The id travels in arg1; arg2 is unused.
        Message msg = Message.obtain(mHandler, QUERY, id, 0);
        mHandler.sendMessage(msg);
    }

    public void deleteEntity(int id) {
        Message msg = Message.obtain(mHandler, DELETE, id, 0);
        mHandler.sendMessage(msg);
    }

    public void deleteAllEntity() {
        Message msg = Message.obtain(mHandler, DELETE_ALL);
        mHandler.sendMessage(msg);
    }

    public List<NotifyEntity> getAllEntities() {
        try {
            // Runs on the calling thread and returns null on DbException.
            return os.getDb(daoConfig).findAll(NotifyEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void backGame(String funcName, int code, String msg, JSONObject data) {
        // With no listener set, the result is discarded.
        if (mListener != null) {
            mListener.onFinish(funcName, code, msg, data);
        }
    }
}
