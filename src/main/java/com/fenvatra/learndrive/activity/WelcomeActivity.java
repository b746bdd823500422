/*
 * A startup screen that makes sure an app code is known before the main screen opens. If
 * SystemHolder has a saved code, it is used at once. Otherwise initappHttp asks the server,
 * sending the phone type and IMEI, and initappSuccess saves the code that comes back. Every path
 * ends in jumpToMain: stored code, good reply, bad reply or thrown error. jumpToMain puts the
 * code, possibly null, into SystemInfo.appInfo and replaces this screen with MainActivity.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.H5UrlBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.DeviceHolder;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.StringUtil;

/**
 * Gets this install's app code (stored, or else from `initapp`) and opens the main screen.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        String appcode = SystemHolder.getAppCode(this);
        if (StringUtil.isNotEmpty(appcode)) {
            jumpToMain(appcode);
        } else {
            initappHttp();
        }
    }

    /**
     * The main screen opens also without an app code; the later calls then send none.
     */
    private void jumpToMain(String appcode) {
        // Set before MainActivity starts, so the code is already in place when it runs.
        SystemInfo.appInfo.appcode = appcode;
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
        // Removes the welcome screen from the back stack, so back from the main screen does not
        // return here.
        finish();
    }

    /**
     * Reading the IMEI needs a privileged permission on newer Android: without it the IMEI is
     * null, which the request leaves out.
     */
    private String readImei() {
        try {
            String imei = DeviceHolder.getImei(this);
            // The IMEI is saved through SystemHolder as well as returned for the request.
            SystemHolder.setImei(this, imei);
            return imei;
        } catch (SecurityException e) {
            LogUtil.e("imei-error", e);
            return null;
        }
    }

    private void initappSuccess(String result) {
        String appcode = null;
        try {
            H5UrlBean bean = H5UrlBean.fromJson(result);
            // A code is kept only when the reply parses, its code is 0 and data is non-empty.
            // Otherwise appcode stays null and nothing is saved, so the next launch asks the
            // server again.
            if (bean != null && bean.code == 0 && StringUtil.isNotEmpty(bean.data)) {
                appcode = bean.data;
                SystemHolder.setAppCode(this, appcode);
            }
        } catch (Exception e) {
            // A parse failure is logged and still falls through to jumpToMain, with null.
            LogUtil.e("initapp-http-error", e.getMessage());
        }
        jumpToMain(appcode);
    }

    private void initappHttp() {
        // readImei runs while the call's arguments are built, before the request starts. Anything
        // thrown while building or starting the request is caught below and still opens the main
        // screen.
        try {
            // phonetype 1: Android
            HttpManager.getLearnDrive().initapp(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Only what == 0 counts as success; any other value is logged with it, and the
                    // main screen opens without a code.
                    if (what == 0) {
                        initappSuccess(result);
                    } else {
                        LogUtil.i("initapp-http-fail", "网络请求异常,errcode(Welcome" + what + ")");
                        jumpToMain(null);
                    }
                }
            }, "1", readImei(), 1);
        } catch (Exception e) {
            LogUtil.e("initapp-http-error", e.getMessage());
            jumpToMain(null);
        }
    }
}
