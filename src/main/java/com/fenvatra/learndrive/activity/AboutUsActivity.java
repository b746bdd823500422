/*
 * Shows an about screen whose button asks the server for the latest app version and, when an
 * update is needed, opens the returned URL through an ACTION_VIEW intent. onCreate inflates the
 * layout, wires the button in initView, then sets up the toolbar. A click runs appversionHttp,
 * whose callback sends code 0 to appversionSuccess and codes 1 and -1 to a failure toast.
 * appversionSuccess parses the body into AppVersionBean and acts only when the bean's code field
 * is 0.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.AppVersionBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;

public class AboutUsActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;

    private TextView version;
    private Button update_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initToolbar();
    }

    private void initView() {
        version = (TextView) findViewById(R.id.version);
        update_version = (Button) findViewById(R.id.update_version);
        update_version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appversionHttp();
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setText("关于我们");
        register_toolbar = (TextView) findViewById(R.id.register_toolbar);
        // INVISIBLE hides the view but it still takes its space in the layout, unlike GONE.
        register_toolbar.setVisibility(View.INVISIBLE);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }


    private void appversionSuccess(String result) {
        // A null or empty body counts as a network failure and stops here, before any parsing.
        if (result == null || result.isEmpty()) {
            Util.toastPopWindow(this, "网络请求异常");
            return;
        }
        try {
            AppVersionBean appVersionBean = AppVersionBean.fromJson(result);
            // A non-zero code from the server ends the method with no toast and no navigation.
            if (appVersionBean.code == 0) {
                if (appVersionBean.isNeedUpdate()) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Any exception from parsing the URL or starting the activity, such as
                    // ActivityNotFoundException when no app handles the intent, is caught below
                    // and only logged, with no toast.
                    Uri jumpUrl = Uri.parse(appVersionBean.getUrl());
                    intent.setData(jumpUrl);
                    startActivity(intent);
                } else {
                    Util.toastPopWindow(this, "已经是最新版本");
                }
            }

        } catch (Exception e) {
            LogUtil.e("appversion-http-error", e.getMessage());
        }
    }

    private void appversionHttp() {
        try {
            HttpManager.getLearnDrive().appversion(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Code 0 means success, and 1 and -1 are failures that differ only in their
                    // log code. Any other value falls through the switch and shows nothing.
                    switch (what) {
                        case 0:
                            appversionSuccess(result);
                            break;
                        case 1:
                            Util.toastPopWindow(AboutUsActivity.this, "APP版本请求失败");
                            LogUtil.i("appversion-http-fail", "网络请求异常,errcode(AboutUs-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(AboutUsActivity.this, "APP版本请求失败");
                            LogUtil.i("appversion-http-fail", "网络请求异常,errcode(AboutUs-2)");
                            break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode, "0.1", "android");
        } catch (Exception e) {
            // This catch covers only exceptions thrown while the request is being issued. Failures
            // reported later arrive through the callback above.
            Util.toastPopWindow(this, "登录失败");
            LogUtil.e("appversion-http-error", e.getMessage());
        }
    }
}
