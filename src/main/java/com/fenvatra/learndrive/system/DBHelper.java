/*
 * Opens the learndriver.db SQLite database at schema version 1 and creates its single t_message
 * table. onCreate and onUpgrade both go through createTables, which checks sqlite_master and
 * creates the table only when it is absent. An upgrade drops the table first, so stored messages
 * are lost on any version change.
 */
package com.fenvatra.learndrive.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "learndriver.db";// 数据库名称
    private static final int VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first makes the count in createTables come back 0, so the table is rebuilt with
        // the current columns.
        db.execSQL("drop table if exists " + "t_message");
        createTables(db);
    }

    public void createTables(SQLiteDatabase db) {
        /************************************** 必要构造表 ***********************************************/
        String selectPushTable = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='t_message'";
        Cursor cursor = db.rawQuery(selectPushTable, null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count <= 0) {
                // status defaults to 1 because DBManager.insertMessage never supplies it; isread
                // defaults to 0, meaning unread.
                String createMessageTable = "CREATE TABLE if not exists "
                        + "t_message"
                        + "(id INTEGER PRIMARY KEY,uuid varchar,time datetime,content varchar,isread int default 0,status int default 1);";
                db.execSQL(createMessageTable);
            }
        }
        if (cursor!=null){
            try{
                cursor.close();
            }catch (Exception e){

            }
        }
    }
}
