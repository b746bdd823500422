/*
 * An ORMLite SQLite database, learndrive.db, that holds the AppMessage table. getHelper hands out
 * one shared helper tied to the application context and makes a new one when that context changes.
 * onCreate builds the table the first time the database is created, and getAppMessageDao gives the
 * DAO that MessageReceiver and others use to store and read messages.
 */
package com.fenvatra.learndrive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.learndrive.db.bean.AppMessage;
import com.fenvatra.learndrive.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The app's ORMLite database (the push messages), one per app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "learndrive.db";
    private static final int DATABASE_VERSION = 1;

    /**
     * Shared static instance, guarded by the synchronized getHelper.
     */
    private static DatabaseHelper helper = null;

    private final Context appContext;

    private DatabaseHelper(Context appContext) {
        super(appContext, DATABASE_NAME, null, DATABASE_VERSION);
        this.appContext = appContext;
    }

    /**
     * One helper per application: a new application (as in each Robolectric test) gets a new one.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // The application context is kept, so the helper never holds an Activity.
        Context app = context.getApplicationContext();
        // Compared by identity: a different application object gets a new helper.
        if (helper == null || helper.appContext != app) {
            helper = new DatabaseHelper(app);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // A failure is only logged; onCreate returns normally and the database counts as
            // created.
            TableUtils.createTable(connectionSource, AppMessage.class);
        } catch (SQLException e) {
            LogUtil.e("DatabaseHelper-create", e);
        }
    }

    /**
     * Version 1 is the only one so far.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }

    public Dao<AppMessage, Integer> getAppMessageDao() throws SQLException {
        // Throws SQLException if ORMLite cannot build the DAO for AppMessage.
        return getDao(AppMessage.class);
    }
}
