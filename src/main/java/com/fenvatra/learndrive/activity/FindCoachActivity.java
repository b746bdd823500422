/*
 * Hosts a two-tab coach finder that swaps a list fragment and a map fragment into the
 * R.id.view_fragment container. onCreate calls initToolbar, which binds the back button and both
 * tabs, creates the list fragment and shows it first. Each tab click restyles both tabs and then
 * calls changeFragment, which replaces the container's content in a committed transaction. The
 * list fragment instance is kept in listFragment and reused, while every map-tab click builds a
 * new map fragment.
 */
package com.fenvatra.learndrive.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatra.learndrive.R;

public class FindCoachActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private LinearLayout listLL = null;
    private LinearLayout mapLL = null;
    private TextView listTv = null;
    private TextView mapTv = null;
    /**
     * The click listener reads this field when the tab is clicked, not when the listener is made.
     * That is why it sees the instance assigned further down in initToolbar.
     */
    private Fragment listFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_coach);

        initToolbar();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        ImageButton backImageButton = (ImageButton) findViewById(R.id.toolbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindCoachActivity.this.finish();
            }
        });

        listTv = (TextView) findViewById(R.id.find_coach_list_tv);
        mapTv = (TextView) findViewById(R.id.find_coach_map_tv);
        listLL = (LinearLayout) findViewById(R.id.find_coach_list_ll);
        mapLL = (LinearLayout) findViewById(R.id.find_coach_map_ll);

        listLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listLL.setBackgroundResource(R.drawable.shape_white_top_left);
                mapLL.setBackgroundResource(R.drawable.shape_blue_top_right);
                // The selected tab gets the white background and this blue text, while the other
                // tab gets a blue background and white text.
                listTv.setTextColor(Color.rgb(26,185,255));
                mapTv.setTextColor(Color.WHITE);

                changeFragment(listFragment);
            }
        });

        mapLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listLL.setBackgroundResource(R.drawable.shape_blue_top_left);
                mapLL.setBackgroundResource(R.drawable.shape_white_top_right);
                mapTv.setTextColor(Color.rgb(26,185,255));
                listTv.setTextColor(Color.WHITE);

                // A new map fragment is built on every click, so tapping the map tab again
                // replaces the current one with a fresh instance.
                changeFragment(new ViewCoachMapActivity());
            }
        });

        // This instance is shown first and is also the one the list tab reuses later.
        listFragment = new ViewCoachListActivity();
        changeFragment(listFragment);

        setSupportActionBar(toolbar);
    }

    private void changeFragment(Fragment fragment) {
        // 开始事务
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // replace removes whatever fragment the container holds and then adds the given one, so
        // only one tab's fragment is attached at a time.
        ft.replace(R.id.view_fragment, fragment);

        // 事务提交
        ft.commit();
    }
}
