/*
 * Lets a user enroll in a coach's class. It shows the coach name, type and price passed in the
 * launching intent's extras, reads the student's name and phone, and sends a signup request for
 * classGuid. While the request runs, a progress dialog that cannot be cancelled blocks the screen.
 * Each response path handled here dismisses it, and only a parsed result with code 0 closes the
 * activity.
 */
package com.fenvatra.learndrive.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.ResultBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.StringUtil;
import com.fenvatra.learndrive.util.Util;

public class SignUpActivity extends AppCompatActivity {
    /**
     * Created on each submit in signup and dismissed by the request callbacks or by signupSuccess.
     * It is null until the first submit.
     */
    private ProgressDialog progressDialog;
    private Toolbar toolbar = null;
    private TextView coachNameTv = null;
    private TextView coachTypeTv = null;
    private TextView priceTv = null;//教练名称等
    private EditText studentNameEt = null;
    private EditText studentPhoneEt = null;//报名
    private String coachGuid = null;
    /**
     * Identifies the class in the signup request.
     */
    private String classGuid = null;
    private Button payBtn = null;//支付

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        // The views must be bound before initData below writes into them, so initToolbar and
        // initView run before the extras are read.
        initToolbar();

        initView();

        // Extras are read by key. A missing key gives null, which setText shows as empty.
        Bundle extras = SignUpActivity.this.getIntent().getExtras();
        String coachName = extras.getString("coachName");
        String coachType = extras.getString("coachType");
        String price = extras.getString("price");
        coachGuid = extras.getString("coachGuid");
        classGuid = extras.getString("classGuid");

        initData(coachName, coachType, price);
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        toolbar.setTitle("");
        ImageButton backImageButton = (ImageButton)this.findViewById(R.id.toolbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUpActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        coachNameTv = (TextView)findViewById(R.id.coach_name_tv);
        coachTypeTv = (TextView)findViewById(R.id.coach_type_tv);
        priceTv = (TextView)findViewById(R.id.money_tv);
        studentNameEt = (EditText)findViewById(R.id.student_name_et);
        studentPhoneEt = (EditText)findViewById(R.id.student_phone_et);
        payBtn = (Button)findViewById(R.id.pay_btn);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signup();
            }
        });
    }

    /**
     * 初始化数据
     * @param coachName
     * @param coachType
     * @param price
     */
    private void initData(String coachName, String coachType, String price){
        coachNameTv.setText(coachName);
        coachTypeTv.setText(coachType);
        priceTv.setText(price);
    }

    /**
     * 报名
     */
    private void signup() {
        // Both inputs are trimmed before the checks and before being sent.
        String studentName = studentNameEt.getText().toString().trim();
        String studentPhone = studentPhoneEt.getText().toString().trim();
        if (StringUtil.isEmpty(studentName)) {
            Util.toastPopWindow(this, "学员姓名不能为空");
        }
        else if (StringUtil.isEmpty(studentPhone)) {
            Util.toastPopWindow(this, "学员电话不能为空");
        }
        else {
            // The dialog is indeterminate and not cancelable, so the user cannot dismiss it. Only
            // the callback paths below or the catch block close it.
            progressDialog = ProgressDialog.show(this, "正在报名...", "请稍候...", true, false);
            try {
                HttpManager.getLearnDrive().signup(new IDataEvent<String>() {
                    @Override
                    public void onProcessFinish(int what, String result) {
                        // Case 0 hands the body to signupSuccess, which dismisses the dialog
                        // itself. Cases 1 and -1 both dismiss it and show the same failure prompt,
                        // differing only in the logged errcode.
                        switch (what) {
                            case 0: {
                                signupSuccess(result);
                                break;
                            }
                            case 1: {
                                progressDialog.dismiss();
                                Util.toastPopWindow(SignUpActivity.this, "报名失败");
                                LogUtil.i("signup-http-fail", "网络请求异常,errcode(CoachList-1)");
                                break;
                            }
                            case -1: {
                                progressDialog.dismiss();
                                Util.toastPopWindow(SignUpActivity.this, "报名失败");
                                LogUtil.i("signup-http-fail", "网络请求异常,errcode(CoachList-2)");
                                break;
                            }
                        }
                    }
                }, "1", SystemInfo.appInfo.appcode, classGuid, studentName, studentPhone);
            }
            catch (Exception e) {
                // If starting the request throws, the dialog shown above must be closed here, or
                // it would stay on screen.
                progressDialog.dismiss();
                Util.toastPopWindow(this, "报名失败");
                LogUtil.e("signup-http-error", e.getMessage());
            }
        }
    }

    /**
     * 报名成功
     * @param result
     */
    private void signupSuccess(String result) {
        // Dismissed first, so the dialog closes whatever the body contains.
        progressDialog.dismiss();
        try {
            Gson gson = new Gson();
            // Gson returns null for a null body, so a missing or malformed body ends in the catch
            // block with the failure prompt.
            ResultBean resultBean = gson.fromJson(result, ResultBean.class);
            // Only code 0 closes the screen. Any other code leaves the form filled so the user can
            // try again.
            if (resultBean.getCode() == 0) {//请求成功
                Util.toastPopWindow(this, "报名成功");
                finish();
            }
            else {
                Util.toastPopWindow(this, "报名失败");
            }
        }
        catch (Exception e) {
            Util.toastPopWindow(this, "报名失败");
            LogUtil.e("class-http-error", e.getMessage());
        }
    }
}
