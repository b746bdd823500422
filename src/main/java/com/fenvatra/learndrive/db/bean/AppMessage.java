package com.fenvatra.learndrive.db.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A push message as stored: its text, when it came (kept as millis, so it orders by time) and
 * whether it was read (is_read 0 unread, 1 read).
 */
@DatabaseTable(tableName = "app_message")
public class AppMessage {

    /**
     * Assigned by the database on create. A new message keeps id 0 and isRead 0 until then, so it
     * is stored unread.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "create_time", dataType = DataType.DATE_LONG)
    private Date createTime;

    @DatabaseField(columnName = "is_read")
    private int isRead;

    /**
     * No-argument constructor for ORMLite, which builds the rows it reads back.
     */
    AppMessage() {
    }

    public AppMessage(String content, Date createTime) {
        this.content = content;
        this.createTime = createTime;
    }

    public String getContent() {
        return content;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
