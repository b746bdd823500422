/*
 * Covers signing up for a class and the list of the user's orders. signUp opens the form with
 * fixed class and coach extras, fills in name and phone and taps pay. The second test builds its
 * orders through the API and cancels one of them. It then drives the list's call, delete and
 * cancel buttons.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.MyCoachOrderActivity;
import com.fenvatra.learndrive.activity.SignUpActivity;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

    private SignUpActivity signUp(String name, String phone) {
        Intent intent = new Intent(app, SignUpActivity.class).putExtra("classGuid", "k01").putExtra("coachGuid", "c01")
                .putExtra("coachName", "王建国").putExtra("coachType", "C1普通班").putExtra("price", "4200");
        SignUpActivity screen = open(SignUpActivity.class, intent);
        ((TextView) screen.findViewById(R.id.student_name_et)).setText(name);
        ((TextView) screen.findViewById(R.id.student_phone_et)).setText(phone);
        click(screen, R.id.pay_btn);
        return screen;
    }

    private View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void signUpRefusesEmptyFieldsAndBooksTheClassWhenLoggedIn() throws Exception {
        signUp("", "13700000000");
        // Empty or blank fields are refused at once, so the toast is read without waiting for any
        // request.
        assertEquals("学员姓名不能为空", ShadowToast.getTextOfLatestToast());
        signUp("张三", " ");
        assertEquals("学员电话不能为空", ShadowToast.getTextOfLatestToast());
        SignUpActivity refused = signUp("张三", "13700000000");
        // Logged out, the server refuses addOrder, and the screen shows the failure toast and
        // stays open.
        waitFor(() -> "报名失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());

        loggedIn("13900000003");
        SignUpActivity booked = signUp("张三", "13700000000");
        waitFor(booked::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        // Exactly one order is on the server for this user after the booking.
        assertEquals(1, api("getOrderList?version=1&useruuid=" + SystemInfo.userInfo.uuid + "&token="
                + SystemInfo.userInfo.token).getAsJsonArray("orders").size());
    }

    @Test
    public void ordersShowButtonsByStatusAndCanBeDeletedCancelledAndCalled() throws Exception {
        loggedIn("13900000004");
        String me = "version=1&appcode=" + SystemInfo.appInfo.appcode + "&useruuid=" + SystemInfo.userInfo.uuid;
        for (String k : new String[] {"k01", "k02", "k03"}) {
            api("addOrder?" + me + "&classGuid=" + k + "&studentName=a&studentPhone=1");
        }
        // Orders get ids 1, 2 and 3 on a fresh server; cancelling order 2 sets its status to 3
        // while orders 1 and 3 keep status 1.
        api("myOrderCancel?" + me + "&token=" + SystemInfo.userInfo.token + "&orderid=2");
        MyCoachOrderActivity screen = open(MyCoachOrderActivity.class, new Intent());
        ListView list = (ListView) screen.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 3);
        // Row 0 is order 1, still active, with cancel and delete; row 1 is the cancelled order 2,
        // whose cancel button is gone.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.cancel).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.delete).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.cancel).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.delete).getVisibility());

        row(list, 0).findViewById(R.id.btn_phone).performClick();
        // The phone button first opens a custom dialog, whose confirm button leads to a system
        // alert asking to dial the coach.
        ShadowDialog.getLatestDialog().findViewById(R.id.true_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拨打13800000001?", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());

        String token = SystemInfo.userInfo.token;
        // The delete sent with a wrong token fails the server's token check, so order 1 stays; the
        // real token is put back before the next click.
        SystemInfo.userInfo.token = "wrong";
        row(list, 0).findViewById(R.id.delete).performClick();
        SystemInfo.userInfo.token = token;
        row(list, 1).findViewById(R.id.delete).performClick();
        // Deleting order 2 leaves orders 1 and 3.
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 0).findViewById(R.id.cancel).performClick();
        // Cancelling order 1 takes it off the list, so only order 3 remains.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("3", ((TextView) row(list, 0).findViewById(R.id.orderid)).getText().toString());
    }
}
