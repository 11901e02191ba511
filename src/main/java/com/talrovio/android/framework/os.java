package com.talrovio.android.framework;

import android.app.Application;
import android.content.Context;

import com.talrovio.android.framework.exception.DbException;
import com.talrovio.android.framework.http.HttpManager;
import com.talrovio.android.framework.http.HttpManagerImpl;

/**
 * Entry point of the framework: the application, the debug switch, the HTTP client and databases.
 */
public final class os {

    private os() {
    }

    public static class Ext {
        private static Application app;
        private static volatile boolean debug;

        private Ext() {
        }

        public static void init(Application application, Context base) {
            app = application;
        }

        public static void setDebug(boolean isDebug) {
            debug = isDebug;
        }

        public static boolean isDebug() {
            return debug;
        }

        public static Application app() {
            return app;
        }
    }

    public static HttpManager http() {
        return HttpManagerImpl.getInstance();
    }

    /**
     * One manager per database name, opened on first use.
     */
    public static DbManager getDb(DbManager.DaoConfig daoConfig) throws DbException {
        return DbManager.getInstance(daoConfig);
    }
}
