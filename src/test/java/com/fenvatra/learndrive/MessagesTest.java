/*
 * Feeds push messages to the app as JPush message broadcasts. It then checks the unread count in
 * the main menu, the paged message list, and that opening the list marks the messages read.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.MainActivity;
import com.fenvatra.learndrive.activity.MyMessageActivity;
import com.fenvatra.learndrive.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class MessagesTest extends AppTestCase {

    private void push(String text) throws Exception {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.fenvatra.learndrive")
                .putExtra(JPushInterface.EXTRA_MESSAGE, text), Manifest.permission.JPUSH_MESSAGE);
        // Idling the main looper lets the receiver handle this message before the next one is
        // sent.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2); // each message its own arrival time
    }

    private static String row(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.content)).getText().toString();
    }

    @Test
    public void pushesAreCountedListedNewestFiftyOldestFirstFiftyMorePerPullAndMarkedRead() throws Exception {
        loggedIn("13800000002");
        for (int i = 0; i < 55; i++) {
            push("m" + i);
        }
        open(WelcomeActivity.class, new Intent());
        MainActivity main = follow(MainActivity.class);
        click(main, R.id.selfcenter);
        assertEquals("55", text(main, R.id.message));

        click(main, R.id.layout_two);
        MyMessageActivity messages = follow(MyMessageActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) messages.findViewById(R.id.message_list);
        ListView list = pull.getRefreshableView();
        // One extra row comes before the messages, so 50 messages give 51 rows; of m0 to m54, the
        // newest 50 are m5 to m54, oldest first.
        assertEquals(1 + 50, list.getCount());
        assertEquals("m5", row(list, 1));
        assertEquals("m54", row(list, 50));

        list.scrollListBy(-10000); // the user scrolls back up to the top before pulling
        shadowOf(Looper.getMainLooper()).idle();
        // The pull loads up to 50 older messages; only m0 to m4 remain, giving 56 rows with m0
        // first.
        pull(pull, 200);
        assertEquals(1 + 55, list.getCount());
        assertEquals("m0", row(list, 1));
        assertEquals("m54", row(list, 55));

        click(messages, R.id.toolbar_back);
        // Back only finishes the screen; its cancelled result is handed to main by hand, and the
        // count then drops to 0.
        shadowOf(main).receiveResult(messages.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("0", text(main, R.id.message));
    }
}
