/*
 * Splash screen that waits about two seconds on a background thread, then opens WelcomeActivity
 * and closes itself. The thread only sleeps and posts a message, and the handler on the main
 * thread starts the next screen, so the UI work stays on the main thread.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.util.LogUtil;

public class OpenAppActivity extends AppCompatActivity {

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 页面已关闭时不再跳转
            if (isFinishing()) {
                return;
            }
            jumpToWelcome();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openapp);

        new CloseHandlerThread().start();
    }

    /**
     * 跳转到welcome页面
     */
    public void jumpToWelcome(){
        Intent intent = new Intent(OpenAppActivity.this,WelcomeActivity.class);
        startActivity(intent);
    }

    /**
     * 延迟2秒后执行任务
     */
    private class CloseHandlerThread extends Thread
    {
        @Override
        public void run()
        {
            try
            {
                sleep(2000);
            }
            catch (InterruptedException e)
            {
                // An interrupted sleep is only logged. The message is still sent, so the jump
                // happens early.
                LogUtil.e("CloseHandlerThread-Sleep",e);
            }
            OpenAppActivity.this.handler.sendEmptyMessage(0);
        }
    }
}
