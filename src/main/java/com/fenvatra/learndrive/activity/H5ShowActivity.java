/*
 * Shows a question page for the exam subject named by the type extra in a WebView, with the page's
 * URL fetched from the server. onCreate reads type, sets the toolbar title from it, enables
 * JavaScript, then calls h5url. h5url's callback sends successful bodies to h5urlSuccess, which
 * stores the returned address in the url field and calls initWebView to load it. The url field is
 * set only in h5urlSuccess, so the page loads only after a successful response.
 */
package com.fenvatra.learndrive.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.H5UrlBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;

public class H5ShowActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;

    private String type;
    private String url;

    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5show);
        // The type extra must be present. initToolbar calls type.equals, which throws if
        // getStringExtra returned null.
        type = getIntent().getStringExtra("type");

        initToolbar();
        initView();
        h5url();
    }

    private void initView() {
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
    }

    private void initWebView() {

        // url must already be set by h5urlSuccess. This method is called only from there, right
        // after the field is assigned.
        webview.loadUrl(url);
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this view and returning true keeps every followed link
                // inside the WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        // Only kemuyi and kemusi set a title. Any other value leaves toolbar_title as the layout
        // set it, while the request still uses that value.
        if (type.equals("kemuyi")) {
            toolbar_title.setText("科目一试题");
        } else if (type.equals("kemusi")) {
            toolbar_title.setText("科目四试题");
        }
        register_toolbar = (TextView) findViewById(R.id.register_toolbar);
        // GONE removes the view from the layout entirely and frees its space, unlike INVISIBLE.
        register_toolbar.setVisibility(View.GONE);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5ShowActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void h5urlSuccess(String result) {
        try {
            H5UrlBean h5UrlBean = H5UrlBean.fromJson(result);
            // A null bean or a non-zero code leaves the WebView blank and shows no message.
            if (h5UrlBean != null && h5UrlBean.code == 0) {
                url = h5UrlBean.data;
                initWebView();
            }
        } catch (Exception e) {
            LogUtil.e("login-http-error", e.getMessage());
        }
    }

    /**
     * Asks the server for the page URL for this type; failures toast 网络请求异常 and reuse the login log tags.
     */
    private void h5url() {
        try {
            HttpManager.getLearnDrive().h5url(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Code 0 passes the body on for parsing, and 1 and -1 show the same toast with
                    // different log codes. Any other value is ignored.
                    switch (what) {
                        case 0:
                            h5urlSuccess(result);
                            break;
                        case 1:
                            Util.toastPopWindow(H5ShowActivity.this, "网络请求异常");
                            LogUtil.i("login-http-fail", "网络请求异常,errcode(LoginError-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(H5ShowActivity.this, "网络请求异常");
                            LogUtil.i("login-http-fail", "网络请求异常,errcode(LoginError-2)");
                            break;
                    }
                }
            },"1", type);
        } catch (Exception e) {
            Util.toastPopWindow(this, "网络请求异常");
            LogUtil.e("login-http-error", e.getMessage());
        }
    }



}
