/*
 * Exercises the main screen. At start it checks the banners, the update dialog, the located city
 * and the push alias; it also covers the side menu logged out and logged in, and choosing a city.
 * main() reaches the screen the way the app does, through WelcomeActivity. locatedInBeijing seeds
 * Robolectric's geocoder and a last known network fix. pick drives ProvinceCityActivity and then
 * passes its result back by hand, since Robolectric does not deliver activity results to the
 * caller itself.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amap.api.location.LocationManagerProxy;
import com.fenvatra.learndrive.activity.AboutUsActivity;
import com.fenvatra.learndrive.activity.FindCoachActivity;
import com.fenvatra.learndrive.activity.H5ShowActivity;
import com.fenvatra.learndrive.activity.LoginActivity;
import com.fenvatra.learndrive.activity.MainActivity;
import com.fenvatra.learndrive.activity.MyCoachLikeActivity;
import com.fenvatra.learndrive.activity.MyCoachOrderActivity;
import com.fenvatra.learndrive.activity.MyMessageActivity;
import com.fenvatra.learndrive.activity.ProvinceCityActivity;
import com.fenvatra.learndrive.activity.WelcomeActivity;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

public class MainScreenTest extends AppTestCase {

    private MainActivity main() throws Exception {
        open(WelcomeActivity.class, new Intent());
        return follow(MainActivity.class);
    }

    /** The device's network fix, which the geocoder names 北京市/北京市. */
    private LocationManager locatedInBeijing() {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("北京市");
        address.setLocality("北京市");
        ((ShadowGeocoder) Shadow.extract(LocationManagerProxy.getGeocoder(app)))
                .setFromLocation(Collections.singletonList(address));
        // The shadow geocoder answers every coordinate with the address above, so later fixes also
        // resolve to 北京市; that is what lets the city-picking test show that a pick wins over a new
        // fix.
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(39.9, 116.4));
        return manager;
    }

    /** Picks the province and city in the picker the app opened, and hands its result to the main screen. */
    private void pick(MainActivity main, String province, String city) throws Exception {
        ProvinceCityActivity picker = follow(ProvinceCityActivity.class);
        tap(picker, province);
        tap(picker, city);
        // Tapping the city must finish the picker with its result set; the result is read from its
        // shadow below.
        assertTrue(picker.isFinishing());
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    @SuppressWarnings("unchecked")
    private static void tap(ProvinceCityActivity picker, String item) {
        ListView list = (ListView) picker.findViewById(R.id.listview);
        // The adapter holds the names as strings, so the row is found by its text and clicked
        // without a view.
        int position = ((ArrayAdapter<String>) list.getAdapter()).getPosition(item);
        list.performItemClick(null, position, position);
    }

    @Test
    public void bannersUpdateDialogLocatedCityAndPushAlias() throws Exception {
        server.publishVersion("0.2");
        locatedInBeijing();
        MainActivity main = main();
        // The carousel keeps its slides in its first child.
        ViewGroup slides = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator_default_circle)).getChildAt(0);
        // Banners and the version check are separate requests, so the wait covers both before
        // anything is asserted.
        waitFor(() -> slides.getChildCount() == 3 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("北京市", text(main, R.id.location));
        // The push alias stored in the jpush preferences is the install's app code.
        assertEquals(SystemHolder.getAppCode(app), app.getSharedPreferences("jpush", 0).getString("alias", null));

        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent download = nextStarted();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.getBaseUrl() + "/download/learndrive-0.2.apk", download.getDataString());
    }

    @Test
    public void unreachableApiToastsTheVersionFailureAndSetsNoAlias() throws Exception {
        server.stop();
        main();
        // With the server stopped the version request fails, and the alias is left unset.
        waitFor(() -> ShadowToast.showedToast("APP版本请求失败"));
        assertNull(app.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void loggedOutMenuOffersLoginAndItsRowsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        View login = main.findViewById(R.id.login);
        // The menu is hidden until selfcenter is tapped; logged out it shows the login row and
        // only makes layout_info invisible, keeping its space.
        assertFalse(login.isShown());
        click(main, R.id.selfcenter);
        assertTrue(login.isShown());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_info).getVisibility());

        // Like and buy need a login, so both send the user to LoginActivity; only like is checked
        // for the toast.
        click(main, R.id.like_layout);
        assertTrue(ShadowToast.showedToast("您未登录请登录"));
        follow(LoginActivity.class);
        click(main, R.id.buy_layout);
        follow(LoginActivity.class);
        // The exam, message and about rows open their screens whatever the login state.
        click(main, R.id.layout_one);
        assertEquals("kemuyi", follow(H5ShowActivity.class).getIntent().getStringExtra("type"));
        click(main, R.id.layout_two);
        follow(MyMessageActivity.class);
        click(main, R.id.layout_three);
        follow(AboutUsActivity.class);

        click(main, R.id.selfcenter);
        assertFalse(login.isShown());
    }

    @Test
    public void loggedInMenuShowsThePhoneAndRefreshesCountsAndStatus() throws Exception {
        loggedIn("13800000001");
        String code = SystemInfo.appInfo.appcode;
        api("loveCoach?version=1&appcode=" + code + "&coachId=c01");
        // One like and one order are made before the screen opens; the server reports an order
        // with status 1 as active, giving 已报名 and 学习中 below.
        api("addOrder?version=1&appcode=" + code + "&classGuid=k01&studentName=li&studentPhone=13800000001");
        MainActivity main = main();
        // Counts start at 0 and are refreshed from the server when the menu opens.
        assertEquals("0", text(main, R.id.like));
        click(main, R.id.selfcenter);
        waitFor(() -> text(main, R.id.like).equals("1"));
        assertEquals("1", text(main, R.id.buy));
        assertEquals("13800000001", text(main, R.id.username));
        assertEquals("已报名", text(main, R.id.userStatus));
        assertEquals("学习中", text(main, R.id.studyStatus));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login).getVisibility());

        click(main, R.id.like_layout);
        follow(MyCoachLikeActivity.class);
        click(main, R.id.buy_layout);
        follow(MyCoachOrderActivity.class);
    }

    @Test
    public void cityPickedOnTheToolbarShowsWinsOverLaterFixesAndIsShownAfterARestart() throws Exception {
        LocationManager manager = locatedInBeijing();
        MainActivity main = main();
        waitFor(() -> text(main, R.id.location).equals("北京市"));
        click(main, R.id.location_toolbar);
        pick(main, "广东省", "广州市");
        assertEquals("广州市", text(main, R.id.location));

        // A new fix after the pick must not replace the picked city, and the picked province is
        // kept in the user info.
        shadowOf(manager).simulateLocation(fix(39.95, 116.45));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("广州市", text(main, R.id.location));
        assertEquals("广东省", SystemInfo.userInfo.province);

        // Stores the user info and drops the in-memory copy, so the city shown after a new start
        // comes from storage.
        SystemHolder.setUserInfo(app, SystemInfo.userInfo.toJson()); // as the log in stores it
        SystemInfo.userInfo = new SystemInfo.UserInfo();
        assertEquals("广州市", text(main(), R.id.location));
    }

    @Test
    public void findCoachWithNoCityPicksOneFirst() throws Exception {
        MainActivity main = main();
        // Without a location, the find-coach button toasts and opens the picker first.
        click(main, R.id.click);
        assertTrue(ShadowToast.showedToast("没法定位到您所在的城市"));
        ProvinceCityActivity picker = follow(ProvinceCityActivity.class);
        picker.onBackPressed();
        // Backing out delivers a cancelled result with no data, after which no screen may open.
        shadowOf(main).receiveResult(picker.getIntent(), Activity.RESULT_CANCELED, null);
        assertNull(nextStarted());

        click(main, R.id.click);
        // Picking a city then leads on to FindCoachActivity.
        pick(main, "北京市", "北京市");
        follow(FindCoachActivity.class);
    }
}
