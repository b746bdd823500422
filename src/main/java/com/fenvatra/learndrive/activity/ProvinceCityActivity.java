/*
 * Shows one list that switches between the provinces and the cities of a tapped province, and the
 * province field decides which: null means provinces are showing. Tapping a province refills the
 * same list with its cities. Tapping a city writes the province, city and isChoose into the shared
 * SystemInfo.userInfo, returns RESULT_OK and closes. The toolbar back icon and the system back key
 * both go through back(), which steps from cities to provinces before it leaves.
 */
package com.fenvatra.learndrive.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.ProvinceCityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * City picker: the provinces, then the cities of the tapped province. A tapped city becomes the
 * user's chosen city; back from the provinces leaves everything as it was.
 */
public class ProvinceCityActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private ListView listview = null;

    /**
     * The adapter's backing list; showItems refills it in place, so the adapter built in initView
     * is never replaced.
     */
    private List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter = null;
    // The province whose cities show, null while the provinces show.
    private String province = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_city);
        // Order matters: showProvinces sets toolbar_title and showItems uses adapter and listview,
        // so both init calls must run first.
        initToolbar();
        initView();
        showProvinces();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        setSupportActionBar(toolbar);
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = items.get(position);
                // A null province means the tapped row is a province name, so the list is refilled
                // with its cities.
                if (province == null) {
                    showCities(item);
                } else {
                    SystemInfo.userInfo.province = province;
                    SystemInfo.userInfo.city = item;
                    SystemInfo.userInfo.isChoose = true;
                    // Only this path sets RESULT_OK. Leaving through back() finishes without a
                    // result, so the caller gets the activity's default canceled result and
                    // userInfo is untouched.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    private void showProvinces() {
        // Clears the province so the next tap is read as a province again.
        province = null;
        toolbar_title.setText("选择省份");
        showItems(ProvinceCityUtil.getProvinces(this));
    }

    private void showCities(String province) {
        this.province = province;
        toolbar_title.setText("选择城市");
        showItems(ProvinceCityUtil.getCities(this, province));
    }

    /**
     * Refills the list the adapter holds and calls notifyDataSetChanged to redraw it.
     * setSelection(0) scrolls to the top, so a city list does not open at the province list's
     * scroll position.
     */
    private void showItems(List<String> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        listview.setSelection(0);
    }

    private void back() {
        if (province != null) {
            showProvinces();
        } else {
            finish();
        }
    }

    /**
     * super is not called; back() decides between showing the provinces again and finishing.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
