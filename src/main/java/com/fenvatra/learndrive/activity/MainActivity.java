/*
 * Builds the home screen: a sliding self-center menu, a toolbar showing the current city, a banner
 * carousel, and entry points to coach search, messages, the about page and login. Startup restores
 * the stored user from JSON into the shared SystemInfo.userInfo, builds the menu and views, sends
 * the banner and version requests, and starts a location request. Most handlers read or write that
 * shared user object. Network replies come back through IDataEvent callbacks that pass what code 0
 * to a matching *Success method, which parses the JSON and refreshes the views. Child screens are
 * opened with startActivityForResult so that onActivityResult can re-read the shared user and
 * redraw the city and menu.
 */
package com.fenvatra.learndrive.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.Gson;
import com.j256.ormlite.stmt.QueryBuilder;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.AppVersionBean;
import com.fenvatra.learndrive.api.bean.BannerBean;
import com.fenvatra.learndrive.api.bean.UserStatusBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.db.DatabaseHelper;
import com.fenvatra.learndrive.db.bean.AppMessage;
import com.fenvatra.learndrive.system.SystemHolder;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.StringUtil;
import com.fenvatra.learndrive.util.Util;
import com.fenvatra.learndrive.widget.slidingmenu.SlidingMenu;
import com.fenvatra.learndrive.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity implements AMapLocationListener {
    private ImageView click;
    private CircleImageView header_image = null;
    private Button login = null;
    private TextView buy = null;
    private TextView like = null;

    private RelativeLayout layout_one = null;
    private RelativeLayout layout_two = null;
    private RelativeLayout layout_three = null;
    private TextView username = null;
    private TextView message = null;
    private TextView userStatus = null;
    private TextView studyStatus = null;

    private RelativeLayout layout_info = null;

    private InfiniteIndicatorLayout mDefaultIndicator;

    private Toolbar toolbar = null;

    private TextView location = null;

    private ImageView selfcenter;
    private LinearLayout location_toolbar;

    private LinearLayout like_layout;
    private LinearLayout buy_layout;

    private SlidingMenu slidingMenu;

    private LocationManagerProxy mAMapLocationManager;

    /**
     * Set to 1 when the coach-search button sends the user to pick a city first; onActivityResult
     * resets it to 0 and then opens the coach search if a city is now known.
     */
    private int clickType = 0;

    /**
     * Replaced as a whole by bannerSuccess just before the sliders are built from it.
     */
    private List<BannerBean> banners = new ArrayList<>();

    /**
     * Flipped only by the toolbar's self-center button, so it tracks the toggles made through that
     * button.
     */
    private boolean isSlidingMenuOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Runs first because showUserInfo, called at the end of initSlidingMenu, and initToolbar
        // both read fields of SystemInfo.userInfo.
        readUserInfo();

        initSlidingMenu();

        initView();

        initToolbar();

        bannerHttp();
        appversionHttp();

        initLoc();

        // The push alias is registered only when an app code is present; an empty or missing code
        // skips registration.
        if (StringUtil.isNotEmpty(SystemInfo.appInfo.appcode)) {
            JPushInterface.setAlias(getApplicationContext(), SystemInfo.appInfo.appcode, null);
        }

    }

    /**
     * Parses the stored JSON with Gson and replaces SystemInfo.userInfo with the result; a null or
     * empty stored string leaves the current object as it is.
     */
    private void readUserInfo() {
        String userinfo = SystemHolder.getUserInfo(MainActivity.this);
        if (userinfo != null && !userinfo.isEmpty()) {
            Gson gson = new Gson();
            SystemInfo.userInfo = gson.fromJson(userinfo, SystemInfo.UserInfo.class);
        }
    }

    /**
     * Asks the AMap proxy for location through the "lbs" provider, passing -1 and 15 as the time
     * and distance arguments, with GPS turned off; fixes arrive in
     * onLocationChanged(AMapLocation), and onDestroy removes the listener.
     */
    private void initLoc() {
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        mAMapLocationManager.requestLocationData("lbs", -1, 15, this);
        mAMapLocationManager.setGpsEnable(false);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        location_toolbar = (LinearLayout) findViewById(R.id.location_toolbar);
        // The city picker is started with request code 1, but onActivityResult ignores request
        // codes and simply redraws from the shared user.
        location_toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProvinceCityActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        location = (TextView) findViewById(R.id.location);
        // A hand-picked city stored with the user shows at once, as onActivityResult shows it.
        if (SystemInfo.userInfo.isChoose) {
            location.setText(SystemInfo.userInfo.city);
        }
        selfcenter = (ImageView) findViewById(R.id.selfcenter);
        selfcenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user status request is sent only on the toggles that the flag marks as
                // opening, so the counts in the menu are fetched again each time the button opens
                // it.
                slidingMenu.toggle();
                if (isSlidingMenuOpen) {
                    isSlidingMenuOpen = false;
                } else {
                    isSlidingMenuOpen = true;
                    userstatusHttp();
                }
            }
        });

        // The title is cleared before the toolbar becomes the action bar, so the toolbar shows no
        // title text.
        setSupportActionBar(toolbar);
    }

    private void initSlidingMenu() {

        // The menu is 70% of the screen width; for a 1080 px screen, (int)(1080 * 0.7) gives 756
        // px.
        int width = Util.getScreenWidth(this);
        int menuWidth = (int)(width * 0.7);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setMode(0);
        slidingMenu.setTouchModeAbove(2);
        slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setBehindWidth(menuWidth);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.layout_slidemenu_selfcenter);

        header_image = (CircleImageView) findViewById(R.id.header_image);
        message = (TextView) findViewById(R.id.message);
        userStatus = (TextView) findViewById(R.id.userStatus);
        studyStatus = (TextView) findViewById(R.id.studyStatus);

        layout_info = (RelativeLayout) this.findViewById(R.id.layout_info);

        like_layout = (LinearLayout) this.findViewById(R.id.like_layout);
        like_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty uuid counts as logged out. The login screen is opened for a
                // result so that onActivityResult redraws the menu with showUserInfo after the
                // user returns.
                if (SystemInfo.userInfo.uuid == null || SystemInfo.userInfo.uuid.isEmpty()) {
                    Util.toastPopWindow(MainActivity.this, "您未登录请登录");

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(MainActivity.this, MyCoachLikeActivity.class);
                    startActivity(intent);
                }
            }
        });

        buy_layout = (LinearLayout) findViewById(R.id.buy_layout);
        buy_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the same logged-out rule as the like entry, but leads to the orders
                // screen when a uuid is present.
                if (SystemInfo.userInfo.uuid == null || SystemInfo.userInfo.uuid.isEmpty()) {
                    Util.toastPopWindow(MainActivity.this, "您未登录请登录");

                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(MainActivity.this, MyCoachOrderActivity.class);
                    startActivity(intent);
                }
            }
        });

        login = (Button) this.findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        username = (TextView) this.findViewById(R.id.username);
        buy = (TextView) this.findViewById(R.id.buy);
        like = (TextView) this.findViewById(R.id.like);

        layout_one = (RelativeLayout) this.findViewById(R.id.layout_one);
        layout_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, H5ShowActivity.class);
                // The "type" extra carries the string "kemuyi" to H5ShowActivity, which uses it to
                // decide what to show.
                intent.putExtra("type", "kemuyi");
                startActivity(intent);
            }
        });
        layout_two = (RelativeLayout) this.findViewById(R.id.layout_two);
        layout_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyMessageActivity.class);
                // Opened for a result so that showUserInfo recounts the unread messages when the
                // user comes back.
                startActivityForResult(intent, 0);
            }
        });
        layout_three = (RelativeLayout) this.findViewById(R.id.layout_three);
        layout_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                startActivity(intent);
            }
        });

        // Called last because it changes the visibility of login, layout_info, message and
        // studyStatus, which are all looked up above.
        showUserInfo();
    }


    /**
     * Switches the menu between the logged-in block and the login button, decided by whether a
     * uuid is present. A display name falls back to the phone number when it is null or empty. The
     * int counts buy and like become text through "" + value.
     */
    private void showUserInfo() {

        if (SystemInfo.userInfo.uuid != null && !SystemInfo.userInfo.uuid.isEmpty()) {
            login.setVisibility(View.INVISIBLE);
            layout_info.setVisibility(View.VISIBLE);
            studyStatus.setVisibility(View.VISIBLE);

            if (SystemInfo.userInfo.name != null && !SystemInfo.userInfo.name.isEmpty()) {
                username.setText(SystemInfo.userInfo.name);
            } else {
                username.setText(SystemInfo.userInfo.phone);
            }
            message.setVisibility(View.VISIBLE);

            buy.setText("" + SystemInfo.userInfo.buy);
            like.setText("" + SystemInfo.userInfo.like);

            userStatus.setText(SystemInfo.userInfo.signUpStatus);
            studyStatus.setText(SystemInfo.userInfo.studyStatus);

            try {
                // Counts unread messages by querying, through ORMLite, all AppMessage rows whose
                // is_read is 0 and taking the size of the list; three such rows show "3". On
                // failure the error is logged and the old text stays.
                QueryBuilder<AppMessage, Integer> builder = DatabaseHelper.getHelper(this).getAppMessageDao().queryBuilder();
                builder.where().eq("is_read", 0);
                int messageSize = builder.query().size();
                message.setText(messageSize + "");
            } catch (Exception e) {
                LogUtil.e("count-err", e);
            }
        } else {
            login.setVisibility(View.VISIBLE);
            studyStatus.setVisibility(View.INVISIBLE);
            layout_info.setVisibility(View.INVISIBLE);
            message.setVisibility(View.INVISIBLE);
        }

    }

    private void initView() {
        click = (ImageView) this.findViewById(R.id.click);
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no known city the user is sent to the city picker. clickType is set after
                // the picker starts, which still works because the result can only arrive later on
                // the UI thread, after this handler returns.
                if (SystemInfo.userInfo.city == null || SystemInfo.userInfo.city.isEmpty()) {
                    Util.toastPopWindow(MainActivity.this, "没法定位到您所在的城市");

                    Intent intent = new Intent(MainActivity.this, ProvinceCityActivity.class);
                    startActivityForResult(intent, 0);
                    clickType = 1;
                } else {
                    Intent intent = new Intent(MainActivity.this, FindCoachActivity.class);
                    startActivity(intent);
                }

            }
        });

        // The indicator gets no sliders here; startAnimCircleIndicator fills it once the banner
        // request succeeds.
        mDefaultIndicator = (InfiniteIndicatorLayout) findViewById(R.id.indicator_default_circle);

    }

    /**
     * 使用默认样式（居中的圆形指示器）
     */
    private void startAnimCircleIndicator() {

        // Makes one slider per banner, scaled to fit, and stores each banner's JSON in that
        // slider's bundle under "data". An empty list adds no sliders, but auto-scroll is still
        // started.
        for (BannerBean banner : banners) {
            DefaultSliderView sliderView = new DefaultSliderView(this);

            sliderView.image(banner.getImage()).setScaleType(BaseSliderView.ScaleType.Fit).setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {

                }
            });
            sliderView.getBundle().putString("data", banner.toJson());
            mDefaultIndicator.addSlider(sliderView);
        }


        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center);

        mDefaultIndicator.startAutoScroll();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (SystemInfo.userInfo.isChoose) {
            location.setText(SystemInfo.userInfo.city);
        }

        showUserInfo();

        // A pending coach search goes ahead only if the picker left a non-empty city; otherwise it
        // is dropped, because clickType is reset either way.
        if (clickType == 1) {
            clickType = 0;
            if (SystemInfo.userInfo.city != null && !SystemInfo.userInfo.city.isEmpty()) {
                Intent intent = new Intent(this, FindCoachActivity.class);
                startActivity(intent);
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops the carousel while the screen is in the background; onResume starts it again.
        mDefaultIndicator.stopAutoScroll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDefaultIndicator.startAutoScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this listener from the location proxy so that fixes stop arriving once the
        // activity is destroyed.
        mAMapLocationManager.removeUpdates(this);
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Only a fix with error code 0 is used. A city the user picked by hand (isChoose)
            // wins, and automatic fixes never overwrite it; otherwise province, city, longitude
            // and latitude go into the shared user and the toolbar shows the new city.
            if (amapLocation.getAMapException().getErrorCode() == 0) {
                // 定位成功回调信息，设置相关消息
                if (!SystemInfo.userInfo.isChoose) {
                    SystemInfo.userInfo.province = amapLocation.getProvince();
                    SystemInfo.userInfo.city = amapLocation.getCity();
                    SystemInfo.userInfo.lng = amapLocation.getLongitude();
                    SystemInfo.userInfo.lat = amapLocation.getLatitude();
                    location.setText(SystemInfo.userInfo.city);
                }
            }
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }


    private void bannerSuccess(String result) {
        // An empty or null reply shows a toast. A parse failure is only logged and then treated as
        // no result, so no sliders are built.
        if (result == null || result.isEmpty()) {
            Util.toastPopWindow(MainActivity.this, "网络请求异常");
            return;
        }
        BannerBean.BannerResultBean bannerResultBean = null;
        try {
            bannerResultBean = BannerBean.BannerResultBean.fromJson(result);
        } catch (Exception e) {
            LogUtil.e("login-http-error", e.getMessage());
        }

        if (bannerResultBean != null) {
            if (bannerResultBean.banners != null) {
                // Banners are shown only when the parsed result holds a non-null list.
                banners = bannerResultBean.banners;
                startAnimCircleIndicator();
            }
        }
    }

    private void bannerHttp() {
        try {
            final String type = "1";
            final String appcode = SystemInfo.appInfo.appcode;

            // Sends type "1" and the app code. What codes 1 and -1 are only logged, 0 goes to
            // bannerSuccess, and any other code is ignored.
            HttpManager.getLearnDrive().banner(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 1:
                            LogUtil.i("banner-http-fail", "网络请求异常,errcode(BannerError-1)");
                            break;
                        case -1:
                            LogUtil.i("banner-http-fail", "网络请求异常,errcode(BannerError-2)");
                            break;
                        case 0:
                            bannerSuccess(result);
                            break;
                        default:
                            break;
                    }
                }
            }, type, appcode);
        } catch (Exception e) {
            LogUtil.e("banner-http-error", e.getMessage());
        }
    }

    private void userstatusSuccess(String result) {
        // An empty reply is ignored with no message, and the menu keeps its previous counts.
        if (result == null || result.isEmpty()) {
            return;
        }
        try {
            UserStatusBean userStatusBean = UserStatusBean.fromJson(result);
            if (userStatusBean != null) {
                if (userStatusBean.userStatusResult != null) {
                    // Copies the order count, like count, study status and sign-up status into the
                    // shared user before showUserInfo draws them, so the menu and later screens
                    // see the same values.
                    SystemInfo.userInfo.buy = userStatusBean.userStatusResult.getOrderNum();
                    SystemInfo.userInfo.like = userStatusBean.userStatusResult.getLoveNum();
                    SystemInfo.userInfo.studyStatus = userStatusBean.userStatusResult.getStudyStatus();
                    SystemInfo.userInfo.signUpStatus = userStatusBean.userStatusResult.getSignUpStatus();

                    showUserInfo();
                }
            }
        } catch (Exception e) {
            LogUtil.e("login-http-error", e.getMessage());
        }

    }

    private void userstatusHttp() {
        try {
            final String type = "1";
            final String appcode = SystemInfo.appInfo.appcode;

            // Sends the same type and app code as the banner request; it is fired from the toolbar
            // button whenever the menu opens.
            HttpManager.getLearnDrive().getUserStatus(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 1:
                            LogUtil.i("banner-http-fail", "网络请求异常,errcode(BannerError-1)");
                            break;
                        case -1:
                            LogUtil.i("banner-http-fail", "网络请求异常,errcode(BannerError-2)");
                            break;
                        case 0:
                            userstatusSuccess(result);
                            break;
                        default:
                            break;
                    }
                }
            }, type, appcode);
        } catch (Exception e) {
            LogUtil.e("banner-http-error", e.getMessage());
        }
    }



    private void appversionSuccess(String result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        try {
            AppVersionBean appVersionBean = AppVersionBean.fromJson(result);
            if (appVersionBean != null) {
                // The update dialog appears only when the reply's code is 0 and isNeedUpdate is
                // true; any other reply does nothing.
                if (appVersionBean.code == 0) {
                    if (appVersionBean.isNeedUpdate()) {
                        appversionDialog(appVersionBean.getUrl());
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("appversion-http-error", e.getMessage());
        }
    }

    /**
     * The confirm button hands the update URL to the system as an ACTION_VIEW intent, so whichever
     * installed app handles that URI opens it. The cancel button only closes the dialog.
     */
    private void appversionDialog(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新版本?");

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri jumpUrl = Uri.parse(url);
                intent.setData(jumpUrl);
                startActivity(intent);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void appversionHttp() {
        try {
            final String type = "1";
            final String appcode = SystemInfo.appInfo.appcode;
            final String curversion = "0.1";
            final String os = "android";

            // Sends type "1", the app code, current version "0.1" and os "android". What codes 1
            // and -1 show a toast and log the failure, and 0 goes to appversionSuccess.
            HttpManager.getLearnDrive().appversion(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 1:
                            Util.toastPopWindow(MainActivity.this, "APP版本请求失败");
                            LogUtil.i("appversion-http-fail", "网络请求异常,errcode(AboutUs-1)");
                            break;
                        case -1:
                            Util.toastPopWindow(MainActivity.this, "APP版本请求失败");
                            LogUtil.i("appversion-http-fail", "网络请求异常,errcode(AboutUs-2)");
                            break;
                        case 0:
                            appversionSuccess(result);
                            break;
                        default:
                            break;
                    }
                }

            },type,appcode,curversion,os);
        } catch (Exception e) {
            Util.toastPopWindow(this, "登录失败");
            LogUtil.e("appversion-http-error", e.getMessage());
        }
    }
}
