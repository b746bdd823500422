/*
 * Shows a phone-and-password login screen and runs the login round trip. The login button checks
 * that both fields are filled in, DES-encrypts the password and sends it through HttpManager. The
 * callback result is parsed into a UserBean, and a successful reply is copied into the shared
 * SystemInfo.userInfo and persisted via SystemHolder. The activity registers itself with
 * ActivityUtil while alive, so that ActivityUtil.close() can dismiss it after a successful login.
 * The toolbar offers a back button and a link to RegisterActivity.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class LoginActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;
    private EditText phone = null;
    private EditText password = null;
    private TextView forget = null;
    private Button login = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Registering here lets ActivityUtil.close() in loginSuccess reach this activity; it is
        // paired with the removal in onDestroy.
        ActivityUtil.add(this);

        initView();
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing on destroy keeps ActivityUtil from holding a reference to an activity that is
        // already gone.
        ActivityUtil.remove(this);
    }

    private void initView(){
        phone = (EditText)findViewById(R.id.phone);
        password = (EditText)findViewById(R.id.password);

        forget = (TextView)findViewById(R.id.forget);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        login = (Button)findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLogin();
            }
        });
    }

    private void initToolbar(){
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        // The built-in title is blanked so only the custom toolbar_title text appears once the
        // toolbar becomes the action bar.
        toolbar.setTitle("");
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("登录");
        register_toolbar = (TextView)findViewById(R.id.register_toolbar);
        register_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);
            }
        });

        toolbar_back = (ImageView)findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This runs after the toolbar views are set up, so the configured toolbar is the one
        // installed as the support action bar.
        setSupportActionBar(toolbar);
    }

    /**
     * Each check shows a toast and returns early, so no request is made until both fields are
     * non-empty.
     */
    private void toLogin(){
        String sPhone = phone.getText().toString();
        String sPassword = password.getText().toString();
        if(sPhone == null || sPhone.length() == 0){
            Util.toastPopWindow(this,"请输入手机号");
            return;
        }

        if(sPassword == null || sPassword.length() == 0){
            Util.toastPopWindow(this,"请输入密码");
            return;
        }

        // If DES encryption throws, the error is only logged and encryptedPassword stays null when
        // it is passed to loginHttp.
        String encryptedPassword = null;
        try {
            encryptedPassword = DesUtil.encrypt(sPassword);
        }catch (Exception e){
            LogUtil.e("DES ERROR",e);
        }

        loginHttp(sPhone,encryptedPassword);
    }

    /**
     * A null or empty body is reported as a network error. Otherwise only code 0 with a non-null
     * data object counts as success; every other outcome shows the failure toast.
     */
    private void loginSuccess(String result){
        if(result != null && !result.isEmpty()){
            try{
                UserBean userBean = UserBean.fromJson(result);

                if(userBean.code == 0){
                    if(userBean.data == null){
                        Util.toastPopWindow(this,"登录失败");
                    }else{
                        // The phone is read from the input field when the response arrives, not
                        // taken from the value that was sent, so it reflects the field's text at
                        // that moment.
                        SystemInfo.userInfo.phone = phone.getText().toString();
                        SystemInfo.userInfo.token = userBean.data.token;
                        SystemInfo.userInfo.uuid = userBean.data.uuid;
                        SystemInfo.userInfo.status = userBean.data.status;
                        SystemInfo.userInfo.buy = userBean.data.buy;
                        SystemInfo.userInfo.like = userBean.data.like;
                        SystemInfo.userInfo.signUpStatus = userBean.data.signUpStatus;
                        SystemInfo.userInfo.studyStatus = userBean.data.studyStatus;

                        // The whole userInfo is serialized with toJson and stored. In-memory and
                        // persisted copies are both updated before the screen closes.
                        SystemHolder.setUserInfo(this,SystemInfo.userInfo.toJson());

                        Util.toastPopWindow(this,"登录成功");
                        // Closing happens after the success toast is queued; this activity is
                        // included because onCreate registered it.
                        ActivityUtil.close();
                    }
                }else{
                    Util.toastPopWindow(this,"登录失败");
                }

            }catch (Exception e){
                // This catches both parse errors and a null UserBean, since dereferencing
                // userBean.code would throw.
                Util.toastPopWindow(this,"登录失败");
                LogUtil.e("login-http-error",e.getMessage());
            }
        }else{
            Util.toastPopWindow(this,"网络请求异常");
        }
    }

    private void loginHttp(String sPhone,String encryptedPassword){
        try{
            HttpManager.getLearnDrive().login(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // A what value of 0 passes the body to loginSuccess, and 1 and -1 both show a
                    // failure toast with different log codes. Any other value is ignored.
                    switch (what){
                        case 0:         //请求成功
                            loginSuccess(result);
                            break;
                        case 1:          //请求失败
                            Util.toastPopWindow(LoginActivity.this,"登录失败");
                            LogUtil.i("login-http-fail","网络请求异常,errcode(LoginError-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(LoginActivity.this,"登录失败");
                            LogUtil.i("login-http-fail","网络请求异常,errcode(LoginError-2)");
                            break;
                    }
                }
            },"1",sPhone,encryptedPassword,"user",SystemInfo.appInfo.appcode);
        }catch (Exception e){
            // This only covers exceptions thrown while starting the request. Failures reported
            // later arrive through onProcessFinish.
            Util.toastPopWindow(this,"登录失败");
            LogUtil.e("login-http-error",e.getMessage());
        }
    }
}
