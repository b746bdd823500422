/*
 * Shows one car's details, looked up by the carGuid extra, and runs an auto-scrolling slideshow of
 * its images. onCreate reads the extra, binds the toolbar and views, then calls getData. getData's
 * callback sends successful bodies to carInfoSuccess, which parses them with Gson into
 * CarInfoResultBean and fills the title and three text views. It then passes the image list to
 * startAnimCircleIndicator, which adds one slide per URL. The mDefaultIndicator field bound in
 * initView is shared with onPause and onResume, which stop and restart the scrolling.
 */
package com.fenvatra.learndrive.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.CarInfoBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;

import java.util.List;

public class CarInfoActivity extends AppCompatActivity {

    private Toolbar toolbar = null;
    private TextView titleTv = null;
    private TextView carInfoTv = null;
    private TextView trainTypeTv = null;
    private TextView usedYearTv = null;
    private InfiniteIndicatorLayout mDefaultIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_info);
        // The starting intent must carry extras: getExtras() returns null when there are none, and
        // this line would then throw inside onCreate. A missing carGuid key alone yields null, and
        // that null is sent to the server.
        String carGuid = this.getIntent().getExtras().getString("carGuid");

        initToolbar();
        // initView must run before getData and before onResume, because both the response handler
        // and onResume use mDefaultIndicator.
        initView();
        getData(carGuid);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        titleTv = (TextView) findViewById(R.id.title_tv);

        ImageButton backImageButton = (ImageButton) findViewById(R.id.toolbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarInfoActivity.this.finish();
            }
        });

        setSupportActionBar(toolbar);
    }

    private void initView() {
        carInfoTv = (TextView) findViewById(R.id.car_info_tv);
        trainTypeTv = (TextView) findViewById(R.id.train_type_tv);
        usedYearTv = (TextView) findViewById(R.id.used_year_tv);
        mDefaultIndicator = (InfiniteIndicatorLayout) findViewById(R.id.indicator_car_image);
    }

    private void getData(String carGuid) {
        try {
            HttpManager.getLearnDrive().carInfo(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // Code 0 passes the body on for parsing, and 1 and -1 show the same toast with
                    // different log codes. Any other value is ignored.
                    switch (what) {
                        case 0:
                            carInfoSuccess(result);
                            break;
                        case 1:
                            Util.toastPopWindow(CarInfoActivity.this, "车辆信息获取失败");
                            LogUtil.i("car-http-fail", "网络请求异常,errcode(CoachList-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(CarInfoActivity.this, "车辆信息获取失败");
                            LogUtil.i("car-http-fail", "网络请求异常,errcode(CoachList-2)");
                            break;
                    }
                }
            }, "1", carGuid);
        } catch (Exception e) {
            Util.toastPopWindow(this, "车辆信息获取失败");
            LogUtil.e("car-http-error", e.getMessage());
        }
    }

    private void carInfoSuccess(String result) {
        try {
            Gson gson = new Gson();
            CarInfoBean.CarInfoResultBean resultBean = gson.fromJson(result, CarInfoBean.CarInfoResultBean.class);
            // A body that parses to null or carries a non-zero code returns silently, so the text
            // views keep the text from the layout.
            if (resultBean == null || resultBean.getCode() != 0) return;
            // The car name fills both the toolbar title and the info field.
            titleTv.setText(resultBean.getCarInfo().getName());
            carInfoTv.setText(resultBean.getCarInfo().getName());
            trainTypeTv.setText(resultBean.getCarInfo().getType());
            // String.valueOf turns the value into text for any type. An int passed straight to
            // setText would select the resource-id overload instead.
            usedYearTv.setText(String.valueOf(resultBean.getCarInfo().getTimeLength()));

            // The text views are filled before the images. If the image list is null, the loop
            // throws, the catch below logs the error, and the text already shown stays in place.
            startAnimCircleIndicator(resultBean.getCarInfo().getImageList());
        } catch (Exception e) {
            LogUtil.e("car-http-error", e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //stop auto scroll when onPause
        mDefaultIndicator.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //start auto scroll when onResume
        mDefaultIndicator.startAutoScroll();
    }

    private void startAnimCircleIndicator(List<String> images) {
        // init data
        for (String imageUrl : images) {
            DefaultSliderView sliderView = new DefaultSliderView(this);
            sliderView
                    .image(imageUrl)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                        }
                    });
            // Keeps the image URL in the slider's own bundle under the key data, next to the slide
            // it belongs to.
            sliderView.getBundle()
                    .putString("data", imageUrl);
            mDefaultIndicator.addSlider(sliderView);
        }
        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout
                .IndicatorPosition.Center);
        // Scrolling starts here as well as in onResume, so slides added after onResume has already
        // run still begin to move.
        mDefaultIndicator.startAutoScroll();
    }
}
