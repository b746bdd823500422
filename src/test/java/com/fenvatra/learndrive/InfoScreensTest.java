/*
 * Runs three info screens against the test server: the liked-coaches list, the exam page in a
 * WebView and the about screen's version check. Each test asserts what the screen shows and which
 * screen or intent it starts. The last test breaks the API in two ways, first by clearing the
 * address property and then by stopping the server, and expects failure toasts.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.AboutUsActivity;
import com.fenvatra.learndrive.activity.H5ShowActivity;
import com.fenvatra.learndrive.activity.MyCoachLikeActivity;
import com.fenvatra.learndrive.activity.ViewCoachDetailActivity;
import com.fenvatra.learndrive.api.network.http.HttpService;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;

public class InfoScreensTest extends AppTestCase {

    @Test
    public void myLikesListTheLikedCoachesAndOpenTheirDetail() throws Exception {
        loggedIn("13900000005");
        ViewCoachDetailActivity detail = open(ViewCoachDetailActivity.class,
                new Intent(app, ViewCoachDetailActivity.class).putExtra("coachId", "c01"));
        // Waits until the detail has loaded, seen in its like count, so the tap below acts on
        // loaded data.
        waitFor(() -> "36".equals(text(detail, R.id.love_num_tv)));
        click(detail, R.id.love_num_iv);
        waitToast("收藏成功");
        // Likes a second coach straight through the API with the logged-in app code, which the
        // server maps to this user.
        api("loveCoach?version=1&appcode=" + SystemInfo.appInfo.appcode + "&coachId=c03");

        ListView list = (ListView) open(MyCoachLikeActivity.class, new Intent()).findViewById(R.id.listview);
        // The server keeps likes in insertion order, so c01, liked first, is row 0 and c03 is row
        // 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("王建国", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        assertDefaultHeadOnReuse(list, 0, 1); // 张伟's row, reusing 王建国's
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("c03", follow(ViewCoachDetailActivity.class).getIntent().getStringExtra("coachId"));
    }

    @Test
    public void examQuestionsLoadTheServersPage() throws Exception {
        H5ShowActivity screen = open(H5ShowActivity.class, new Intent().putExtra("type", "kemuyi"));
        WebView web = (WebView) screen.findViewById(R.id.webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The page URL is the one the server builds for the type: its base plus /h5/kemuyi.html.
        assertEquals(server.getBaseUrl() + "/h5/kemuyi.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("科目一试题", text(screen, R.id.toolbar_title));
    }

    @Test
    public void checkVersionSaysUpToDateOrOpensTheNewDownload() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        click(about, R.id.update_version);
        waitToast("已经是最新版本");
        // With 0.2 published, the server's part-by-part version comparison reports needUpdate, so
        // the second tap opens its download URL instead of the toast.
        server.publishVersion("0.2");
        click(about, R.id.update_version);
        Intent[] view = new Intent[1];
        // A one-element array carries the intent out of the lambda, whose captured locals must be
        // effectively final.
        waitFor(() -> (view[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals(server.getBaseUrl() + "/download/learndrive-0.2.apk", view[0].getDataString());
    }

    @Test
    public void unreachableApiHostAndStoppedServerAreReported() throws Exception {
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        System.clearProperty(HttpService.API_URL);
        click(about, R.id.update_version);
        waitToast("APP版本请求失败");
        // The address is restored but the server is stopped, so requests now fail on connection;
        // the exam page reports this with a different toast.
        System.setProperty(HttpService.API_URL, server.getBaseUrl());
        server.stop();
        click(about, R.id.update_version);
        waitToast("APP版本请求失败");
        open(H5ShowActivity.class, new Intent().putExtra("type", "kemuyi"));
        waitToast("网络请求异常");
    }
}
