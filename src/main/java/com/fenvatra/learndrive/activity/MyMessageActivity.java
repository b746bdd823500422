/*
 * Shows stored app messages oldest first, with the newest at the bottom, and marks every unread
 * message as read on each load. getData fetches the newest messageLimit rows through the ORMLite
 * DAO, reverses them and refills the list the adapter already holds. Pulling down grows the window
 * by 50 and reloads, and both pull directions end the refresh through the handler.
 */
package com.fenvatra.learndrive.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.adapter.MyMessageAdapter;
import com.fenvatra.learndrive.db.DatabaseHelper;
import com.fenvatra.learndrive.db.bean.AppMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyMessageActivity extends AppCompatActivity {
    private Toolbar toolbar = null;
    private PullToRefreshListView myMessageListView = null;
    /**
     * The adapter holds this list by reference, so getData must change it in place rather than
     * assign a new list.
     */
    private List<AppMessage> appMessageList = new ArrayList<AppMessage>();
    private MyMessageAdapter myMessageAdapter = null;
    /**
     * Number of newest messages to show. It starts at 50 and grows by 50 on each pull-down, so
     * three pulls load up to 200.
     */
    private int messageLimit = 50;
    /**
     * The handler is created on the main thread, so refresh completion is queued and runs after
     * the current refresh callback has returned rather than inside it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            myMessageListView.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);

        initToolbar();

        initView();

        getData();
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
                MyMessageActivity.this.finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        myMessageListView = (PullToRefreshListView)this.findViewById(R.id.message_list);
        myMessageAdapter = new MyMessageAdapter(this, appMessageList);
        myMessageListView.setAdapter(myMessageAdapter);

        myMessageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {//上拉可以下拉
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉
                // This loads older history: rows are still fetched from offset 0, only more of
                // them.
                messageLimit = messageLimit + 50;
                getData();
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//上拉
                handler.sendEmptyMessage(1);
            }
        });

        // Keeps the list scrolled to the bottom whenever the adapter's data changes.
        myMessageListView.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    /**
     * 获取数据
     */
    private void getData() {
        try {
            QueryBuilder<AppMessage, Integer> queryBuilder = DatabaseHelper.getHelper(this).getAppMessageDao().queryBuilder();
            // Only these two columns are read, so other fields of each AppMessage stay unset and
            // the adapter can rely only on content and create_time.
            queryBuilder.selectColumns("content","create_time");
            queryBuilder.limit(messageLimit);
            queryBuilder.offset(0);
            // 取最新的 messageLimit 条,再按时间从旧到新显示
            queryBuilder.orderBy("create_time", false);
            List<AppMessage> appMessages = queryBuilder.query();
            // Example: rows at 10:00, 11:00 and 12:00 with a limit of 2 come back as 12:00, 11:00
            // and are shown as 11:00, 12:00.
            Collections.reverse(appMessages);

            appMessageList.clear();
            appMessageList.addAll(appMessages);
            myMessageAdapter.notifyDataSetChanged();
            myMessageListView.getRefreshableView().setSelection(myMessageAdapter.getCount() - 1);//刷新到最后一项

            // Marks all unread rows as read, not only the ones shown. If anything above throws,
            // this update is skipped.
            UpdateBuilder<AppMessage, Integer> updateBuilder = DatabaseHelper.getHelper(this).getAppMessageDao().updateBuilder();
            updateBuilder.where().eq("is_read",0);
            updateBuilder.updateColumnValue("is_read", 1);
            updateBuilder.update();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
