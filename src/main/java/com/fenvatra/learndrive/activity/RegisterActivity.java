/*
 * Collects a phone number and password for a new account, sends a register request and, on
 * success, stores the returned user data and closes the screen after a delay. A button click runs
 * toRegister, which validates the fields and calls registerHttp. Its callback hands a successful
 * response to registerSuccess, which fills the shared SystemInfo.userInfo and persists it through
 * SystemHolder. CloseHandlerThread then posts to the main-thread handler, which finishes this
 * activity and calls ActivityUtil.close.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.UserBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.ActivityUtil;
import com.fenvatra.learndrive.util.DesUtil;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;

public class RegisterActivity extends AppCompatActivity {
    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;
    private EditText phone = null;
    private EditText password = null;
    private EditText code = null;
    private EditText password_again = null;
    private Button register = null;
    private Button code_button = null;
    private TextView login = null;
    /**
     * Any message received closes the screen. Only CloseHandlerThread sends one, after a
     * successful registration.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
            ActivityUtil.close();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The activity is registered here and removed in onDestroy, so ActivityUtil holds it only
        // while it is alive. Keep both calls paired.
        ActivityUtil.add(this);
        initView();
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtil.remove(this);
    }

    /**
     * 初始化组件
     */
    private void initView(){
        phone = (EditText)this.findViewById(R.id.phone);
        password = (EditText)this.findViewById(R.id.password);
        code = (EditText)this.findViewById(R.id.code);
        password_again = (EditText)this.findViewById(R.id.password_again);
        login = (TextView)this.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到登录页面
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Opens the login screen on top of this one. This activity is not finished and
                // stays in the back stack.
                startActivity(intent);
            }
        });

        register = (Button)this.findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注册提交数据
                toRegister();
            }
        });

        code_button = (Button)this.findViewById(R.id.code_button);
        code_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * 初始化ToolBar
     */
    private void initToolbar() {
        toolbar = (Toolbar)this.findViewById(R.id.toolbar);
        toolbar.setTitle("");

        toolbar_title = (TextView)this.findViewById(R.id.toolbar_title);
        // The toolbar's own title is blanked above, and the heading is shown in this separate
        // TextView instead.
        toolbar_title.setText("注册");

        register_toolbar = (TextView)this.findViewById(R.id.register_toolbar);
        // INVISIBLE hides the view but keeps the space it takes in the layout.
        register_toolbar.setVisibility(View.INVISIBLE);

        toolbar_back = (ImageView)this.findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.this.finish();
            }
        });

        setSupportActionBar(toolbar);
    }

    /**
     * 注册提交数据
     */
    private void toRegister(){
        String sPhone = phone.getText().toString();
        String sPassword = password.getText().toString();
        String sCode = code.getText().toString();
        String sPasswordAgain = password_again.getText().toString();

        // The checks run in this order, and only the first failing one shows a prompt: phone,
        // password, repeated password, then whether the two passwords match.
        if (sPhone == null || sPhone.length() == 0){
            Util.toastPopWindow(RegisterActivity.this, "请输入手机号");
        }else if (sPassword == null || sPassword.length() == 0){
            Util.toastPopWindow(RegisterActivity.this, "请输入密码");
        }else if (sPasswordAgain == null || sPasswordAgain.length() == 0){
            Util.toastPopWindow(RegisterActivity.this, "请再次输入密码");
        }else if (!sPassword.equals(sPasswordAgain)){
            Util.toastPopWindow(RegisterActivity.this, "两次密码输入不同");
        }else {
            String encryptedPassword = null;
            try{
                // The password reaches registerHttp only after DesUtil.encrypt, so the typed text
                // itself is not sent.
                encryptedPassword = DesUtil.encrypt(sPassword);
            }catch (Exception e){
                LogUtil.e("DES ERROR",e);
            }
            sCode = "123456";
            registerHttp(sPhone,encryptedPassword,sCode);
        }
    }

    /**
     * 注册成功
     * @param result
     */
    private void registerSuccess(String result){
        // An empty body is reported as a network problem, not as a failed registration.
        if (result == null || result.isEmpty()){
            Util.toastPopWindow(RegisterActivity.this, "网络请求异常");
            return;
        }

        try {
            UserBean userBean = UserBean.fromJson(result);
            // Success needs both code 0 and a non-null data object. Code 0 without data, a
            // non-zero code and a parse error all show the same failure prompt.
            if (userBean.code == 0){
                if (userBean.data == null){
                    Util.toastPopWindow(RegisterActivity.this, "注册失败");
                    return;
                }else{
                    // The phone is read back from the input field at response time, not taken from
                    // the value sent in the request.
                    SystemInfo.userInfo.phone = phone.getText().toString();
                    SystemInfo.userInfo.token = userBean.data.token;
                    SystemInfo.userInfo.uuid = userBean.data.uuid;
                    SystemInfo.userInfo.status = userBean.data.status;
                    SystemInfo.userInfo.buy = userBean.data.buy;
                    SystemInfo.userInfo.like = userBean.data.like;
                    SystemInfo.userInfo.signUpStatus = userBean.data.signUpStatus;
                    SystemInfo.userInfo.studyStatus = userBean.data.studyStatus;
                    //保存用户数据
                    SystemHolder.setUserInfo(RegisterActivity.this, SystemInfo.userInfo.toJson());

                    Util.toastPopWindow(RegisterActivity.this, "注册成功");
                    // The success prompt stays visible while this thread waits, and the screen
                    // closes about three seconds later.
                    new CloseHandlerThread().start();
                }
            }else{
                Util.toastPopWindow(RegisterActivity.this, "注册失败");
                return;
            }
        }
        catch (Exception e){
            Util.toastPopWindow(RegisterActivity.this, "注册失败");
            LogUtil.e("login-http-error",e.getMessage());
        }
    }

    /**
     * 注册http请求
     * @param mobilephone
     * @param password
     * @param code
     */
    private void registerHttp(String mobilephone, String password, String code) {
        try {
            HttpManager.getLearnDrive().register(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Case 0 passes the body to registerSuccess. Cases 1 and -1 show the same
                    // network prompt and differ only in the logged errcode. Any other value does
                    // nothing.
                    switch (what) {
                        case 0: {
                            registerSuccess(result);
                            break;
                        }
                        case 1: {
                            Util.toastPopWindow(RegisterActivity.this, "网络请求异常");
                            LogUtil.i("register-http-fail","网络请求异常,errcode(RegisterError-1)");
                            break;
                        }
                        case -1: {
                            Util.toastPopWindow(RegisterActivity.this, "网络请求异常");
                            LogUtil.i("register-http-fail","网络请求异常,errcode(RegisterError-2)");
                            break;
                        }
                    }
                }
            }, "1", mobilephone, password, code, "user", SystemInfo.appInfo.appcode);
        }catch (Exception e){
            // An exception thrown while starting the request is only logged, and the user sees no
            // prompt.
            LogUtil.e("register-http-error",e.getMessage());
        }
    }

    /**
     * 获取验证码需要http请求
     */
    private void codeHttp(){
    }

    /**
     * 延迟3秒后执行任务
     */
    private class CloseHandlerThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                // Three-second wait before the handler closes the screen. An interruption is
                // logged, and the close message is still sent at once.
                sleep(3000);
            }
            catch (InterruptedException e)
            {
                LogUtil.e("CloseHandlerThread-Sleep",e);
            }
            RegisterActivity.this.handler.sendEmptyMessage(0);
        }
    }
}
