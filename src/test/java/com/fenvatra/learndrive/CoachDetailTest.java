/*
 * Checks the coach detail screen against the test API server's coaches: the fields and the
 * keyword, class and car lists it shows, liking a coach, calling, signing up, and the class and
 * car screens its rows open. Tests reach the screen through a helper that waits for its car list
 * to fill, and they check started screens by the extras on their intents.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.CarInfoActivity;
import com.fenvatra.learndrive.activity.ClassInfoActivity;
import com.fenvatra.learndrive.activity.SignUpActivity;
import com.fenvatra.learndrive.activity.ViewCoachDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoachDetailTest extends AppTestCase {

    /**
     * Text of one view inside a visible row of one of the screen's lists.
     */
    private static String rowText(Activity a, int list, int row, int id) {
        return ((TextView) ((ListView) a.findViewById(list)).getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Opens the detail of one coach and runs the main looper until the car list has rows, taken as
     * the sign that the detail answer has been shown.
     */
    private ViewCoachDetailActivity detail(String coachId) throws Exception {
        ViewCoachDetailActivity d = open(ViewCoachDetailActivity.class, new Intent().putExtra("coachId", coachId));
        waitFor(() -> ((ListView) d.findViewById(R.id.car_listview)).getChildCount() > 0);
        return d;
    }

    /**
     * Sign-up screens receive the chosen class and coach through these two extras.
     */
    private void assertSignUp(Intent signUp, String classGuid, String coachGuid) {
        assertEquals(classGuid, signUp.getStringExtra("classGuid"));
        assertEquals(coachGuid, signUp.getStringExtra("coachGuid"));
    }

    @Test
    public void detailLikeCallAndSignUp() throws Exception {
        // Liking needs a logged-in user with an app code and token.
        loggedIn("13900000007");
        ViewCoachDetailActivity d = detail("c01");
        // All the header fields, joined with spaces so one assertion shows which field differs.
        assertEquals("王建国 东方驾校 38 男 C1 8 36", text(d, R.id.name_tv) + " " + text(d, R.id.company_tv) + " "
                + text(d, R.id.age_tv) + " " + text(d, R.id.sex_tv) + " " + text(d, R.id.train_type_tv) + " "
                + text(d, R.id.teach_age) + " " + text(d, R.id.love_num_tv));
        // The not-yet-liked icon; after liking, it changes and the count goes from 36 to 37.
        assertEquals(R.drawable.ico_list_collet, shadowOf(d.findViewById(R.id.love_num_iv).getBackground()).getCreatedFromResId());
        assertEquals(1, ((ListView) d.findViewById(R.id.coach_keyword_listview)).getChildCount());
        assertEquals("通过率高", rowText(d, R.id.coach_keyword_listview, 0, R.id.keyword_three));
        assertEquals("C1VIP班", rowText(d, R.id.class_listview, 1, R.id.class_title_tv));
        assertEquals("伊兰特", rowText(d, R.id.car_listview, 1, R.id.car_name_tv));

        click(d, R.id.love_num_iv);
        waitToast("收藏成功");
        assertEquals("37", text(d, R.id.love_num_tv));
        assertEquals(R.drawable.ico_list_colleted, shadowOf(d.findViewById(R.id.love_num_iv).getBackground()).getCreatedFromResId());
        // A second like is answered locally with a toast, without showing the progress dialog.
        click(d, R.id.love_num_iv);
        assertEquals("您已收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no second 正在收藏 request
        // A newly opened detail of the same coach shows the like kept by the server.
        ViewCoachDetailActivity liked = detail("c01");
        assertEquals("37", text(liked, R.id.love_num_tv));
        assertEquals(R.drawable.ico_list_colleted, shadowOf(liked.findViewById(R.id.love_num_iv).getBackground()).getCreatedFromResId());

        // Calling first asks in a dialog that names the coach's number; confirming starts a call
        // intent to that number.
        click(d, R.id.call_btn);
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) keyDialog.findViewById(R.id.content_tv)).getText().toString().contains("13800000001"));
        keyDialog.findViewById(R.id.true_btn).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:13800000001"), call.getData());

        // Signing up lists the coach's classes; picking the second opens sign-up with that class
        // and coach.
        click(d, R.id.signup_btn);
        AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("C1VIP班", classes.getListView().getAdapter().getItem(1));
        shadowOf(classes).clickOnItem(1);
        assertSignUp(follow(SignUpActivity.class).getIntent(), "k18", "c01");
    }

    @Test
    public void classRowOpensClassInfoAndItsSignUp() throws Exception {
        ViewCoachDetailActivity d = detail("c01");
        ListView classes = (ListView) d.findViewById(R.id.class_listview);
        // Clicking the second class row opens that class's info screen, whose sign-up button
        // passes on the class, the coach and the coach's name.
        classes.performItemClick(classes.getChildAt(1), 1, 0);
        ClassInfoActivity info = follow(ClassInfoActivity.class);
        waitFor(() -> text(info, R.id.title_tv).equals("C1VIP班"));
        assertEquals("专人接送,周末可练", text(info, R.id.class_desc_tv));
        assertEquals("含全部费用,无隐性收费", text(info, R.id.fee_desc_tv));
        assertEquals("考试前可退款八成", text(info, R.id.back_money_desc_tv));
        assertEquals("包接送,不过包补考", text(info, R.id.class_promise_desc_tv));
        click(info, R.id.signup_btn);
        Intent signUp = follow(SignUpActivity.class).getIntent();
        assertSignUp(signUp, "k18", "c01");
        assertEquals("王建国", signUp.getStringExtra("coachName"));
    }

    @Test
    public void carRowOpensCarInfo() throws Exception {
        ViewCoachDetailActivity d = detail("c01");
        ListView cars = (ListView) d.findViewById(R.id.car_listview);
        // The second car row opens its car screen; the indicator's first child holds one slide per
        // picture, two here.
        cars.performItemClick(cars.getChildAt(1), 1, 0);
        CarInfoActivity car = follow(CarInfoActivity.class);
        waitFor(() -> text(car, R.id.title_tv).equals("伊兰特"));
        assertEquals("伊兰特 C1 4", text(car, R.id.car_info_tv) + " " + text(car, R.id.train_type_tv) + " " + text(car, R.id.used_year_tv));
        ViewGroup slides = (ViewGroup) ((ViewGroup) car.findViewById(R.id.indicator_car_image)).getChildAt(0);
        assertEquals(2, slides.getChildCount());
    }

    @Test
    public void aSecondKeywordRowShowsOnlyItsOwnKeyword() throws Exception {
        // Coach c08 has two keyword rows.
        ListView keywords = (ListView) detail("c08").findViewById(R.id.coach_keyword_listview);
        assertEquals(2, keywords.getChildCount());
        // Row 1, built by reusing row 0's view, must show only its own single keyword and hide the
        // keyword slots left over from row 0.
        View reused = keywords.getAdapter().getView(1, keywords.getAdapter().getView(0, null, keywords), keywords);
        assertEquals("女教练", ((TextView) reused.findViewById(R.id.keyword_one)).getText().toString());
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.keyword_two_ll).getVisibility());
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.keyword_three_ll).getVisibility());
    }

    @Test
    public void unknownCoachStaysEmptyAndALoggedOutOrFailedLikeIsRefused() throws Exception {
        // c99 is not known to the server.
        ViewCoachDetailActivity d = open(ViewCoachDetailActivity.class, new Intent().putExtra("coachId", "c99"));
        // Runs the looper for 1.5 seconds so the answer has time to arrive before the clicks.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end); // its answer (code 1) changes nothing on screen
        click(d, R.id.love_num_iv);
        click(d, R.id.call_btn);
        click(d, R.id.signup_btn);
        assertEquals("", text(d, R.id.name_tv));
        // With no coach loaded, none of the three buttons opens a dialog or shows a toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getLatestToast());

        // Logged out, liking is refused; with the server stopped, the like request fails.
        ViewCoachDetailActivity c02 = detail("c02");
        click(c02, R.id.love_num_iv);
        waitToast("请先登录");
        server.stop();
        click(c02, R.id.love_num_iv);
        waitToast("收藏失败");
    }
}
