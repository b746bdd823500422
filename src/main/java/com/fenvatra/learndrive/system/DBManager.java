/*
 * Wraps the t_message table for counting, listing, inserting and marking messages read, with one
 * writable database opened in the constructor and shared by every method. Queries swallow
 * exceptions and fall back to 0 or an empty list, while writes run inside transactions. close
 * releases the database and finalize repeats that when the object is collected, so all queries
 * belong before close.
 */
package com.fenvatra.learndrive.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvatra.learndrive.api.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理类
 */
public class DBManager {
    private SQLiteDatabase db;
    private DBHelper helper;

    public DBManager(Context context) {
        helper = new DBHelper(context);
        // getWritableDatabase runs DBHelper.onCreate on first use, so t_message exists before any
        // method here queries it.
        db = helper.getWritableDatabase();
    }

    @Override
    protected void finalize() throws Throwable {
        // The isOpen check lets close and finalize both run without closing an already closed
        // database.
        if (db.isOpen())
            db.close();
        super.finalize();
    }

    public void close() {
        if (db.isOpen())
            db.close();
    }

    /**
     * 获取未读消息数量
     */
    public int getMessageSizeUnread(String uuid) {
        Cursor cursor = null;
        int count = 0;
        try {
            String selectMessgeSql = "select count(*) as num from " + "t_message"
                    + " where isread=0 and uuid=?";
            // uuid is bound as a query argument, so only that user's rows are counted; count(*)
            // yields one row even with no match, giving 0.
            cursor = db.rawQuery(selectMessgeSql, new String[]{uuid});
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("num"));
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * 获取消息
     */
    public List<MessageBean> getMessage(String uuid) {
        List<MessageBean> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectMessgeSql = "select * from " + "t_message" + " where uuid=?";
            cursor = db.rawQuery(selectMessgeSql, new String[]{uuid});
            // With no ORDER BY, messages come back in whatever order SQLite returns them, and the
            // status column is not copied into the bean.
            while (cursor.moveToNext()) {
                MessageBean messageBean = new MessageBean();
                messageBean.id = cursor.getInt(cursor.getColumnIndex("id"));
                messageBean.content = cursor.getString(cursor.getColumnIndex("content"));
                messageBean.isread = cursor.getInt(cursor.getColumnIndex("isread"));
                messageBean.uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                messageBean.time = cursor.getString(cursor.getColumnIndex("time"));
                messages.add(messageBean);
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }

    /**
     * 插入消息
     * @return 是否插入成功
     */
    public boolean insertMessage(MessageBean messageBean) {
        db.beginTransaction();
        try {
            String insertPush = "insert into " + "t_message"
                    + "(id,content,isread,uuid,time) VALUES(?,?,?,?,?)";
            // id comes from the caller, so a duplicate id breaks the primary key; the exception is
            // caught and false is returned.
            db.execSQL(insertPush, new Object[]{messageBean.id, messageBean.content
                    , messageBean.isread, messageBean.uuid, messageBean.time});
            // Reached only when execSQL succeeds, so endTransaction in finally commits; after an
            // exception it rolls the insert back instead.
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新所有消息状态,变成已读
     */
    public void updateMessage() {
        db.beginTransaction();
        try {
            // With no where clause, rows of every uuid become read, unlike the per-uuid reads
            // above.
            String updateMessageSql = "update " + "t_message" + " set isread=1";
            db.execSQL(updateMessageSql, new Object[]{});
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }
}
