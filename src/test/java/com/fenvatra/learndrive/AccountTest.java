/*
 * Drives the log-in and register screens against the test API server by typing into fields,
 * clicking and waiting for toasts, then checks the stored user info, the in-memory user and which
 * screens close. The first test opens log-in from the main screen and returns to it. The second
 * registers, repeats the registration, then logs in anew.
 */
package com.fenvatra.learndrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenvatra.learndrive.activity.LoginActivity;
import com.fenvatra.learndrive.activity.MainActivity;
import com.fenvatra.learndrive.activity.RegisterActivity;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.ActivityUtil;
import com.fenvatra.learndrive.util.DesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.net.URLEncoder;

public class AccountTest extends AppTestCase {

    /**
     * Sets a field's text as a user would type it.
     */
    private void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void logInFromTheSideMenuStoresAndShowsTheUser() throws Exception {
        // Registers the user directly through the API, with the password DES-encrypted and
        // URL-encoded, so the app has an account to log into.
        api("register?version=1&type=user&phone=13900000001&password="
                + URLEncoder.encode(DesUtil.encrypt("pw1"), "utf-8"));
        MainActivity main = open(MainActivity.class, new Intent());
        click(main, R.id.login);
        LoginActivity login = follow(LoginActivity.class);
        // The log-in request's result intent, kept so the result can be handed back to the main
        // screen later.
        IntentForResult request = shadowOf(main).getNextStartedActivityForResult();

        // Each missing or wrong input is refused in turn: phone first, then password, then the
        // server's refusal.
        click(login, R.id.login);
        waitToast("请输入手机号");
        type(login, R.id.phone, "13900000001");
        click(login, R.id.login);
        waitToast("请输入密码");
        type(login, R.id.password, "wrong");
        click(login, R.id.login);
        waitToast("登录失败");
        // A failed log-in stores no user and leaves the screen open.
        assertEquals("", SystemHolder.getUserInfo(app));
        assertFalse(login.isFinishing());

        type(login, R.id.password, "pw1");
        click(login, R.id.login);
        waitFor(login::isFinishing);
        assertTrue(SystemHolder.getUserInfo(app).contains("\"phone\":\"13900000001\""));
        // Even a cancelled result makes the main screen show the stored phone and hide its log-in
        // button.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("13900000001", text(main, R.id.username));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.login).getVisibility());
    }

    @Test
    public void registerRefusesBadInputThenStoresAUserWhoCanLogIn() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        click(login, R.id.register_toolbar);
        RegisterActivity register = follow(RegisterActivity.class);
        click(register, R.id.register);
        waitToast("请输入手机号");
        type(register, R.id.phone, "13900000002");
        click(register, R.id.register);
        waitToast("请输入密码");
        type(register, R.id.password, "pw2");
        click(register, R.id.register);
        waitToast("请再次输入密码");
        type(register, R.id.password_again, "pw3");
        click(register, R.id.register);
        waitToast("两次密码输入不同");

        type(register, R.id.password_again, "pw2");
        click(register, R.id.register);
        waitToast("注册成功");
        assertTrue(SystemHolder.getUserInfo(app).contains("13900000002"));
        Thread.sleep(3500); // the close delay runs out on its thread ...
        assertFalse(register.isFinishing()); // ... and the screens close on the main thread
        waitFor(() -> register.isFinishing() && login.isFinishing());

        // Registering the same phone a second time is refused.
        RegisterActivity again = open(RegisterActivity.class, new Intent());
        type(again, R.id.phone, "13900000002");
        type(again, R.id.password, "x");
        type(again, R.id.password_again, "x");
        click(again, R.id.register);
        waitToast("注册失败");

        // Clearing the in-memory user shows that log-in fills it again.
        SystemInfo.userInfo = new SystemInfo.UserInfo();
        LoginActivity relogin = open(LoginActivity.class, new Intent());
        type(relogin, R.id.phone, "13900000002");
        type(relogin, R.id.password, "pw2");
        click(relogin, R.id.login);
        waitFor(relogin::isFinishing);
        assertEquals("13900000002", SystemInfo.userInfo.phone);
        // A log-in screen that is built and then destroyed is no longer in the list of open
        // activities.
        LoginActivity destroyed = Robolectric.buildActivity(LoginActivity.class).setup().destroy().get();
        assertFalse(ActivityUtil.activityList.contains(destroyed));
    }
}
