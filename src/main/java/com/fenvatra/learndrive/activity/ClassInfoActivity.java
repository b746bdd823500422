/*
 * Shows a driving class's description, looked up by the classGuid extra, and lets the user sign up
 * for it. onCreate copies five extras into fields, binds the toolbar and views, and calls getData.
 * getData's callback sends successful bodies to classInfoSuccess, which parses them with Gson and
 * fills the title and four description views. The sign-up button forwards the same five fields,
 * unchanged, to SignUpActivity. Those fields carry state from the intent that opened this screen
 * to the next one.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.ClassInfoBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;

public class ClassInfoActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView titleTv = null;
    private TextView classDescTv = null;
    private TextView feeDescTv = null;
    private TextView backMoneyTv = null;
    private TextView classPromiseTv = null;
    private Button signupBtn = null;
    /**
     * Apart from classGuid, these fields are never shown on this screen. They are read from the
     * starting intent only so they can be passed on to SignUpActivity.
     */
    private String coachName = null;
    private String coachType = null;
    private String price = null;
    private String coachGuid = null;
    private String classGuid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classinfo);
        // The starting intent must carry extras, because getExtras() returns null otherwise and
        // the next line would throw. Each missing key yields null, and that null is forwarded as
        // is.
        Bundle bundle = this.getIntent().getExtras();
        classGuid = bundle.getString("classGuid");
        coachName = bundle.getString("coachName");
        coachType = bundle.getString("coachType");
        price = bundle.getString("price");
        coachGuid = bundle.getString("coachGuid");

        initToolbar();
        initView();
        // The request uses the classGuid field that was just read from the intent.
        getData(classGuid);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleTv = (TextView) findViewById(R.id.title_tv);

        ImageButton backImageButton = (ImageButton) findViewById(R.id.toolbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClassInfoActivity.this.finish();
            }
        });

        setSupportActionBar(toolbar);
    }

    private void initView() {
        classDescTv = (TextView) findViewById(R.id.class_desc_tv);
        feeDescTv = (TextView) findViewById(R.id.fee_desc_tv);
        backMoneyTv = (TextView) findViewById(R.id.back_money_desc_tv);
        classPromiseTv = (TextView) findViewById(R.id.class_promise_desc_tv);
        signupBtn = (Button) findViewById(R.id.signup_btn);
        // The button works as soon as the view is bound, even before the class data loads or if
        // loading fails. Its click forwards whatever the fields hold at that moment.
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ClassInfoActivity.this, SignUpActivity.class);
                intent.putExtra("classGuid",classGuid);
                intent.putExtra("coachGuid",coachGuid);
                intent.putExtra("coachName",coachName);
                intent.putExtra("coachType",coachType);
                intent.putExtra("price",price);
                startActivity(intent);
            }
        });
    }

    private void getData(String classGuid) {
        try {
            HttpManager.getLearnDrive().classInfo(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Code 0 passes the body on for parsing, and 1 and -1 show the same toast with
                    // different log codes. Any other value is ignored.
                    switch (what) {
                        case 0:
                            classInfoSuccess(result);
                            break;
                        case 1:
                            Util.toastPopWindow(ClassInfoActivity.this, "课程信息获取失败");
                            LogUtil.i("class-http-fail", "网络请求异常,errcode(CoachList-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(ClassInfoActivity.this, "课程信息获取失败");
                            LogUtil.i("class-http-fail", "网络请求异常,errcode(CoachList-2)");
                            break;
                    }
                }
            }, "1", classGuid);
        } catch (Exception e) {
            Util.toastPopWindow(this, "课程信息获取失败");
            LogUtil.e("class-http-error", e.getMessage());
        }
    }

    private void classInfoSuccess(String result) {
        try {
            Gson gson = new Gson();
            ClassInfoBean.ClassInfoResultBean resultBean = gson.fromJson(result, ClassInfoBean.ClassInfoResultBean.class);
            // A body that parses to null or carries a non-zero code returns silently, leaving the
            // description views as the layout set them.
            if (resultBean == null || resultBean.getCode() != 0) return;
            // If getClassInfo() returns null, this first setter throws before any view changes.
            // The catch below only logs the error.
            titleTv.setText(resultBean.getClassInfo().getTitle());
            classDescTv.setText(resultBean.getClassInfo().getInfo());
            feeDescTv.setText(resultBean.getClassInfo().getPriceDesc());
            backMoneyTv.setText(resultBean.getClassInfo().getBackPriceDesc());
            classPromiseTv.setText(resultBean.getClassInfo().getClassPromise());
        } catch (Exception e) {
            LogUtil.e("class-http-error", e.getMessage());
        }
    }
}
