/*
 * Checks the find-coach list for a user placed in one city: its first page, reused rows, pull-down
 * refresh, pull-up paging, the four sort tabs and their direction, a failing load, and opening a
 * coach's detail. Helpers read rows through the adapter and wait on the main looper until the list
 * or a tab's label matches.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.FindCoachActivity;
import com.fenvatra.learndrive.activity.ViewCoachDetailActivity;
import com.fenvatra.learndrive.api.network.http.HttpService;
import com.fenvatra.learndrive.system.SystemInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import stub.api.ApiServer;

public class CoachListTest extends AppTestCase {
    /**
     * The screen the helpers read; openList sets it.
     */
    private FindCoachActivity screen;

    /**
     * Sets the user's city and coordinates, opens the screen and waits for 11 list entries, the
     * header row included.
     */
    private void openList() throws Exception {
        SystemInfo.userInfo.province = "北京市";
        SystemInfo.userInfo.city = "北京市";
        SystemInfo.userInfo.lng = 116.40;
        SystemInfo.userInfo.lat = 39.90;
        screen = open(FindCoachActivity.class, new Intent());
        waitFor(() -> list().getCount() == 11);
    }

    /**
     * The inner ListView wrapped by the pull-to-refresh view.
     */
    private ListView list() {
        return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** A text of coach row i (list position i + 1, after the header row). */
    private String row(int i, int id) {
        return ((TextView) list().getAdapter().getView(i + 1, null, list()).findViewById(id)).getText().toString();
    }

    /**
     * Clicks a sort tab and waits until both its label and the first coach match, so the new order
     * has loaded.
     */
    private void sort(int tab, int label, String text, String first) throws Exception {
        click(screen, tab);
        waitFor(() -> text(screen, label).equals(text) && row(0, R.id.name).equals(first));
    }

    @Test
    public void cityCoachesSortPageAndOpenTheirDetail() throws Exception {
        loggedIn("13900000005");
        openList();
        assertEquals("王建国", row(0, R.id.name));
        assertEquals("36", row(0, R.id.like));
        // 黄丽 has four keywords: her row, reusing 杨帆's, shows her first three.
        View reused = list().getAdapter().getView(8, list().getAdapter().getView(6, null, list()), list());
        assertEquals("细心", ((TextView) reused.findViewById(R.id.keyword_one)).getText().toString());
        assertEquals("讲解清楚", ((TextView) reused.findViewById(R.id.keyword_three)).getText().toString());
        assertDefaultHeadOnReuse(list(), 1, 3); // 张伟's row, reusing 王建国's
        // Likes c01 directly through the API; the pull-down refresh below must show its count rise
        // from 36 to 37 while the list keeps one page.
        api("loveCoach?version=1&coachId=c01&appcode=" + SystemInfo.appInfo.appcode);
        pull((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list), 200);
        waitFor(() -> row(0, R.id.like).equals("37"));
        assertEquals(11, list().getCount());
        // Selecting the last entry puts the list at its end, so a pull up loads the next page: two
        // more coaches, for 13 entries.
        list().setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        pull((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list), -200);
        waitFor(() -> list().getCount() == 13);
        assertEquals("孙浩", row(11, R.id.name));

        // A tab's first click sorts ascending and its second click sorts descending.
        sort(R.id.distance_list, R.id.distance_textview, "距离 近->远", "刘洋");
        assertEquals("1.93km", row(0, R.id.distance));
        sort(R.id.distance_list, R.id.distance_textview, "距离 远->近", "孙浩");
        sort(R.id.price_list, R.id.price_textview, "价格 低->高", "吴敏");
        sort(R.id.price_list, R.id.price_textview, "价格 高->低", "周强");
        sort(R.id.age_list, R.id.age_textview, "教龄 短->长", "吴敏");
        sort(R.id.age_list, R.id.age_textview, "教龄 长->短", "周强");
        // Each new sort reloads only the first page.
        assertEquals(11, list().getCount());
        sort(R.id.default_list, R.id.default_textview, "默认", "王建国");
        sort(R.id.age_list, R.id.age_textview, "教龄 短->长", "吴敏");

        // Position 1 is the first coach under the header; after the ascending age-tab sort, that
        // coach is c10.
        list().performItemClick(null, 1, 0);
        ViewCoachDetailActivity detail = follow(ViewCoachDetailActivity.class);
        assertEquals("c10", detail.getIntent().getStringExtra("coachId"));
        waitFor(() -> text(detail, R.id.name_tv).equals("吴敏"));
    }

    @Test
    public void anotherSortStartsAscendingAndAFailedLoadKeepsTheSortAndTheNextPullLoads() throws Exception {
        openList();
        sort(R.id.price_list, R.id.price_textview, "价格 低->高", "吴敏");
        sort(R.id.price_list, R.id.price_textview, "价格 高->低", "周强");
        sort(R.id.distance_list, R.id.distance_textview, "距离 近->远", "刘洋");
        // Coming back to price after distance starts ascending again, not where price was left.
        sort(R.id.price_list, R.id.price_textview, "价格 低->高", "吴敏");

        // With the server down, a sort click and a paging pull each fail with a toast, and the
        // label and rows stay as they were.
        server.stop();
        click(screen, R.id.price_list);
        waitToast("教练列表获取失败");
        assertEquals("价格 低->高", text(screen, R.id.price_textview));
        assertEquals("吴敏", row(0, R.id.name));
        PullToRefreshListView pullList = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        list().setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        pull(pullList, -200);
        waitToast("教练列表获取失败");
        // A new server gets a new port, so the API address property is set again before the pull
        // that now loads.
        server = ApiServer.start(0);
        System.setProperty(HttpService.API_URL, server.getBaseUrl());
        pull(pullList, -200);
        waitFor(() -> list().getCount() == 13);
        sort(R.id.price_list, R.id.price_textview, "价格 高->低", "周强");
    }
}
