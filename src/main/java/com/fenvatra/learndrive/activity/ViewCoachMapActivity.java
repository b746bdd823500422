/*
 * Shows a map with the user's location layer and a marker for each coach the server returns for
 * the user's province and city. onCreateView inflates the layout and passes the saved state to the
 * MapView, then init configures the map, registers this fragment as its location source, marker
 * click listener and info window adapter, and starts the coach request. Each coach in a successful
 * response becomes a marker carrying its CoachBean. The marker's info window is built from that
 * bean and opens the coach detail screen when tapped. Location fixes flow from the proxy opened in
 * activate to the map's listener until deactivate.
 */
package com.fenvatra.learndrive.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.CoachBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ViewCoachMapActivity extends Fragment implements
        LocationSource, AMapLocationListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    private View view = null;
    private MapView mapView;
    private AMap aMap;
    /**
     * Listener the map hands over in activate and takes back in deactivate; while it is null both
     * onLocationChanged overloads drop the fix.
     */
    private OnLocationChangedListener mListener;
    /**
     * Created lazily in activate, then destroyed and cleared in deactivate, so a later activate
     * builds a fresh one.
     */
    private LocationManagerProxy mAMapLocationManager;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_view_coach_map, container,  false);
        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView receives the fragment's saved state before init reads its map.
        mapView.onCreate(savedInstanceState);
        init();
        return view;
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The map object is fetched once per view; onDestroyView clears it with its MapView.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);//普通地图模式
        aMap.setLocationSource(this);// 设置定位监听
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示，非必需设置。
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // Configures the shared ImageLoader with defaults on each view creation, before any info
        // window calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        coachlist();
    }

    /**
     * 获取教练列表
     */
    private void coachlist() {
        //对省市名称进行URL编码
        String sProvince = SystemInfo.userInfo.province;

        // The raw name is kept as the default, so if UTF-8 encoding fails the request is still
        // sent with the unencoded province; the city below uses the same fallback.
        try {
            sProvince = URLEncoder.encode(SystemInfo.userInfo.province, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.i("coachlist-province-encode", "errcode(CoachList-1)");
        }

        String sCity = SystemInfo.userInfo.city;

        try {
            sCity = URLEncoder.encode(SystemInfo.userInfo.city, "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil.i("coachlist-city-encode", "errcode(CoachList-1)");
        }

        try {
            HttpManager.getLearnDrive().coachMaplist(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    // what 0 means success and goes to the parser; -1 and 1 both show the same
                    // failure toast and differ only in the logged code; any other value is
                    // ignored.
                    switch (what) {
                        case 0:
                            coachlistSuccess(result);
                            break;
                        case -1:
                            Util.toastPopWindow(getActivity(), "教练列表获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-2)");
                            break;
                        case 1:
                            Util.toastPopWindow(getActivity(), "教练列表获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-1)");
                            break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode, sProvince, sCity);
        } catch (Exception e) {
            // An exception thrown while starting the request gets the same toast as a failed
            // response.
            Util.toastPopWindow(getActivity(), "教练列表获取失败");
            LogUtil.e("coachlist-http-error", e.getMessage());
        }
    }

    /**
     * 获取教练列表成功
     */
    private void coachlistSuccess(String result) {
        try {
            CoachBean.CoachResultBean coachResultBean = CoachBean.CoachResultBean.fromJson(result);
            // A null result or a non-zero code draws nothing; exceptions from parsing or from a
            // missing list are only logged.
            if (coachResultBean != null && coachResultBean.code == 0) {
                List<CoachBean> list = coachResultBean.getCoachs();
                for (int i = 0; i < list.size(); i++) {
                    CoachBean coachBean = list.get(i);
                    //在地图上标注教练点
                    drawMarkers(coachBean);
                }
            }
        } catch (Exception e) {
            LogUtil.e("coachlist-http-error", e.getMessage());
        }
    }

    /**
     * @param item 根据item数据画标注点
     */
    public void drawMarkers(CoachBean item) {
        // Each marker is placed at the bean's latitude and longitude with the trainer icon and can
        // be dragged.
        Marker marker = aMap.addMarker(new MarkerOptions()
                .position(new LatLng(item.getLat(), item.getLng()))
                .title("教练")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_map_location_trainer))
                .draggable(true));
        // Attaches the bean so render can read it back; every marker this fragment adds carries a
        // CoachBean, which the cast in render relies on.
        marker.setObject(item);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        aMap = null;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (mListener != null && location != null) {
            mListener.onLocationChanged(location);// 显示系统小蓝点
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The proxy is created and registered only once, so repeated activate calls reuse it and
        // only replace the listener.
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(getActivity());
            // 第一个参数是定位provider，第二个参数时间最短是2000毫秒，第三个参数距离间隔单位是米，第四个参数是定位监听者
            mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
        }
    }

    @Override
    public void deactivate() {
        mListener = null;
        // Updates are removed before the proxy is destroyed; the field is cleared either way so
        // activate can start over.
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a fresh view from the info window layout and fills it from the
        // marker's bean.
        View infoView = getActivity().getLayoutInflater().inflate(R.layout.activity_coach_infowindow, null);
        render(marker, infoView);
        return infoView;
    }

    /**
     * 自定义infowindow窗口
     */
    public void render(Marker marker, View view) {
        ImageView imageView = (ImageView) view.findViewById(R.id.header_image);
        TextView nameTv = (TextView) view.findViewById(R.id.coach_name_tv);
        TextView typeTv = (TextView) view.findViewById(R.id.coach_type_tv);
        TextView priceTv = (TextView) view.findViewById(R.id.price_tv);
        CoachBean coachBean = (CoachBean) marker.getObject();
        // The coach photo loads asynchronously into the header image from the bean's URL.
        imageLoader.displayImage(coachBean.getHead_url(), imageView);
        nameTv.setText(coachBean.getName());
        typeTv.setText(coachBean.getLicence());
        priceTv.setText(String.valueOf(coachBean.getNow_price()));
        // The uuid is captured once so the click listener opens the coach shown when the window
        // was built.
        final String uuid = coachBean.getUuid();
        //监听onclick事件
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ViewCoachDetailActivity.class);
                intent.putExtra("coachId", uuid);
                startActivity(intent);
            }
        });

    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoContent = getActivity().getLayoutInflater().inflate(R.layout.activity_coach_infowindow, null);
        render(marker, infoContent);
        return infoContent;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map's own marker click handling run after showInfoWindow.
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Forwards AMap fixes the same way as the Location overload above.
        if (mListener != null && aMapLocation != null) {
            mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
        }
    }
}
