package com.torrerel.database;

import android.content.Context;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Opens the app's greenDAO database and hands out its session. init names the database; the
 * database is opened on the first getDaoSession call after it.
 */
public class DbCore {

    private static Context mContext;
    private static String DB_NAME;

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    /**
     * Keeps the application context and the database file name. A later init drops the session
     * opened before it, so the next getDaoSession opens the database it names.
     */
    public static void init(Context context, String dbName) {
        mContext = context.getApplicationContext();
        DB_NAME = dbName;
        if (daoMaster != null) {
            daoMaster.getDatabase().close();
        }
        daoMaster = null;
        daoSession = null;
    }

    private static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // DevOpenHelper drops and recreates all tables when the schema version changes.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = getDaoMaster().newSession();
        }
        return daoSession;
    }

    /**
     * Logs the SQL and the bound values of every query that a QueryBuilder builds.
     */
    public static void enableQueryBuilderLog() {
        QueryBuilder.LOG_SQL = true;
        QueryBuilder.LOG_VALUES = true;
    }
}
