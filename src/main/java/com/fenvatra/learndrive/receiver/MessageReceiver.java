/*
 * Receives JPush broadcasts. For the message-received action only, it builds an AppMessage from
 * the message text extra, stamped with the time it arrived here, and inserts it through
 * DatabaseHelper's DAO. Every other action is ignored.
 */
package com.fenvatra.learndrive.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.fenvatra.learndrive.db.DatabaseHelper;
import com.fenvatra.learndrive.db.bean.AppMessage;
import com.fenvatra.learndrive.util.LogUtil;

import java.util.Date;

/**
 * Stores each custom push message that arrives as an unread AppMessage.
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling equals on the constant means a broadcast with no action is simply ignored.
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // Any failure, from the database or the DAO, is logged and the message is dropped.
            try {
                // The time is when this receiver ran; isRead is left at its int default of 0.
                AppMessage appMessage = new AppMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), new Date());
                // onReceive runs on the main thread, so this insert runs there synchronously.
                DatabaseHelper.getHelper(context).getAppMessageDao().create(appMessage);
            } catch (Exception e) {
                LogUtil.e("MessageReceiver", e);
            }
        }
    }
}
