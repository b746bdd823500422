/*
 * Lists the user's orders and lets them delete or cancel an order, or phone its coach. onCreate
 * sets up the list and toolbar, then requests the orders, and the success callback appends them to
 * orderBeans, which backs the adapter. Each row's buttons capture that row's order id and phone
 * when it is bound. Delete and cancel each send a request, and on reply code 0 they remove the
 * order with that id from orderBeans and refresh the list. The phone button opens a KeyDialog;
 * confirming it leads to callPhone's AlertDialog, and confirming there starts the call.
 */
package com.fenvatra.learndrive.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.OrderBean;
import com.fenvatra.learndrive.api.bean.OrderBean.OrderResultBean;
import com.fenvatra.learndrive.api.bean.ResultBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;
import com.fenvatra.learndrive.widget.view.KeyDialog;
import com.fenvatra.learndrive.widget.view.callback.IKeyButtonClick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCoachOrderActivity extends AppCompatActivity {
    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;

    /**
     * Created in initView before orderlist runs, so every callback can notify it.
     */
    private BaseAdapter baseAdapter;
    private ListView listview;
    /**
     * The single source for rows. It grows through orderlistSucess and shrinks only through the
     * removals that follow a successful delete or cancel.
     */
    private List<OrderBean> orderBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // The adapter must exist before the request is sent, because the reply handler calls
        // notifyDataSetChanged on it.
        initView();
        initToolbar();
        orderlist();
    }

    private void initView() {
        baseAdapter = new CoachListApapter(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(baseAdapter);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("我的订单");
        register_toolbar = (TextView) findViewById(R.id.register_toolbar);
        register_toolbar.setVisibility(View.INVISIBLE);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(toolbar);
    }

    /**
     * A second confirmation step. ACTION_CALL places the call directly instead of opening the
     * dialer, and it needs the CALL_PHONE permission, so the call intent is started only after the
     * user presses the positive button.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MyCoachOrderActivity.this);
        builder.setTitle("拨打" + phone + "?");
        // add a button
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // create and show the alert dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The order id comes from the listener's closure rather than a list position, because rows may
     * shift between the tap and the reply. A null parse or a code other than 0 leaves the list as
     * it is and shows nothing. When no id matches, the adapter is still notified but nothing
     * changes.
     */
    private void deleteSucess(String result,int orderid){
        if (result == null || result.isEmpty()) {
            Util.toastPopWindow(this, "网络请求异常");
            return;
        }
        try {
            ResultBean resultBean = ResultBean.fromJson(result);
            if (resultBean == null) {
                return;
            }
            if (resultBean.code == 0) {
                // Removing through the iterator avoids the ConcurrentModificationException that
                // list.remove would cause during iteration. The break stops at the first match, so
                // only one order with a given id is removed.
                Iterator<OrderBean> iter = orderBeans.iterator();
                while (iter.hasNext())
                {
                    OrderBean orderBean = iter.next();
                    if(orderBean.id ==orderid){
                        iter.remove();
                        break;
                    }
                }
                baseAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            LogUtil.e("login-http-error", e.getMessage());
        }
    }

    /**
     * The request sends "1", the app code, the token, the order id and the user uuid, in that
     * order. The final orderid is captured by the callback, so the reply applies to the order that
     * was tapped. Codes 1 and -1 toast a failure, and other codes are ignored.
     */
    private void orderdelete(final int orderid) {
        try {
            HttpManager.getLearnDrive().orderdelete(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 0: {
                            deleteSucess(result,orderid);
                        }
                        break;
                        case 1: {
                            Util.toastPopWindow(MyCoachOrderActivity.this, "我的订单获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-1)");
                        }
                        break;
                        case -1: {
                            Util.toastPopWindow(MyCoachOrderActivity.this, "我的订单获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-2)");
                        }
                        break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode, SystemInfo.userInfo.token, orderid, SystemInfo.userInfo.uuid);
        } catch (Exception e) {
            Util.toastPopWindow(this, "我的订单获取失败");
            LogUtil.e("coachlist-http-error", e.getMessage());
        }

    }

    /**
     * Follows the same removal rule as deleteSucess, so a cancelled order leaves this list rather
     * than changing status. A refusal or an unreadable answer, a null parse included, toasts the
     * failure.
     */
    private void cancelSucess(String result,int orderid){
        if (result == null || result.isEmpty()) {
            Util.toastPopWindow(this, "网络请求异常");
            return;
        }
        try {
            ResultBean resultBean = ResultBean.fromJson(result);
            if (resultBean.code == 0) {
                Iterator<OrderBean> iter = orderBeans.iterator();
                while (iter.hasNext())
                {
                    OrderBean orderBean = iter.next();
                    if(orderBean.id ==orderid){
                        iter.remove();
                        break;
                    }
                }
                baseAdapter.notifyDataSetChanged();
            } else {
                Util.toastPopWindow(this, "我的订单获取失败");
            }

        } catch (Exception e) {
            Util.toastPopWindow(this, "我的订单获取失败");
            LogUtil.e("login-http-error", e.getMessage());
        }
    }

    /**
     * Same shape as orderdelete, but it calls ordercancel and sends a what value of 0 on to
     * cancelSucess.
     */
    private void ordercancel(final int orderid) {
        try {
            HttpManager.getLearnDrive().ordercancel(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 0: {
                            cancelSucess(result,orderid);
                        }
                        break;
                        case 1: {
                            Util.toastPopWindow(MyCoachOrderActivity.this, "我的订单获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-1)");
                        }
                        break;
                        case -1: {
                            Util.toastPopWindow(MyCoachOrderActivity.this, "我的订单获取失败");
                            LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-2)");
                        }
                        break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode, SystemInfo.userInfo.token,orderid,SystemInfo.userInfo.uuid);
        } catch (Exception e) {
            Util.toastPopWindow(this, "我的订单获取失败");
            LogUtil.e("coachlist-http-error", e.getMessage());
        }

    }

    /**
     * Orders are appended on code 0, and any other code is ignored. A null parse reaches the .code
     * access and throws, which the catch turns into the failure toast. Since nothing clears
     * orderBeans, a second successful reply would list the same orders twice.
     */
    private void orderlistSucess(String result){
        if (result == null || result.isEmpty()){
            Util.toastPopWindow(this, "网络请求异常");
            return;
        }
        try{
            OrderResultBean orderResultBean = OrderResultBean.fromJson(result);
            if(orderResultBean.code == 0){
                orderBeans.addAll(orderResultBean.orders);
                baseAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            Util.toastPopWindow(this, "我的订单获取失败");
            LogUtil.e("coachlist-http-error",e.getMessage());
        }
    }

    /**
     * Sends "1", the app code, the token and the user uuid. A what value of 0 goes to
     * orderlistSucess, and 1 and -1 toast with different log codes. An exception thrown while
     * starting the request is toasted and logged.
     */
    private void orderlist() {
        try{
            HttpManager.getLearnDrive().orderlist(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what){
                        case 0:{
                            orderlistSucess(result);
                        }
                        break;
                        case 1:{
                            Util.toastPopWindow(MyCoachOrderActivity.this,"我的订单获取失败");
                            LogUtil.i("coachlist-http-fail","网络请求异常,errcode(CoachList-1)");
                        }
                        break;
                        case -1:{
                            Util.toastPopWindow(MyCoachOrderActivity.this, "我的订单获取失败");
                            LogUtil.i("coachlist-http-fail","网络请求异常,errcode(CoachList-2)");
                        }
                        break;
                    }
                }
            },"1",SystemInfo.appInfo.appcode, SystemInfo.userInfo.token,SystemInfo.userInfo.uuid);
        }catch (Exception e){
            Util.toastPopWindow(this, "我的订单获取失败");
            LogUtil.e("coachlist-http-error",e.getMessage());
        }

    }

    /**
     * Binds rows straight from orderBeans. getItemId is 0 for every row, so actions identify an
     * order by the id captured in its listeners.
     */
    private class CoachListApapter extends BaseAdapter {
        private LayoutInflater inflater;
        public CoachListApapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return orderBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return orderBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are cached in a ViewHolder tag on first inflation. Recycled rows reuse
            // it, so visibility, text and listeners are all reset on each bind.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_my_order_item, null);
                holder.time = (TextView)convertView.findViewById(R.id.time);
                holder.coach = (TextView)convertView.findViewById(R.id.coach);
                holder.status = (TextView)convertView.findViewById(R.id.status);
                holder.orderid = (TextView)convertView.findViewById(R.id.orderid);
                holder.delete = (Button)convertView.findViewById(R.id.delete);
                holder.cancel = (Button)convertView.findViewById(R.id.cancel);
                holder.pay = (Button)convertView.findViewById(R.id.pay);
                holder.btn_phone = (ImageView)convertView.findViewById(R.id.btn_phone);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            final OrderBean orderBean = orderBeans.get(position);
            // Concatenating with "" passes a String. TextView.setText(int) would instead treat the
            // id as a string resource id.
            holder.orderid.setText("" + orderBean.id);
            holder.coach.setText(orderBean.coach);
            holder.time.setText(orderBean.time);

            // Status 1 shows delete, cancel and pay, while statuses 2 and 3 show only delete. Any
            // other status leaves these buttons as the recycled row last had them.
            if(orderBean.status == 1){
                holder.delete.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.VISIBLE);
                holder.pay.setVisibility(View.VISIBLE);
            }else if(orderBean.status == 2){
                holder.delete.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
            }else if(orderBean.status == 3){
                holder.delete.setVisibility(View.VISIBLE);
                holder.cancel.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
            }

            // These two are hidden on every row whatever the status, so only delete and cancel can
            // end up visible.
            holder.status.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);

            // Captured as final for the listeners below. The listeners are replaced on each bind,
            // so a recycled row always acts on its current order.
            final int orderid = orderBean.id;

            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The dialog text embeds the coach's phone number between HTML heading and line-break
            // tags. Its confirm button hands that number to callPhone, which asks a second time
            // before dialling, and its other button only dismisses the dialog.
            holder.btn_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final KeyDialog keyDialog = new KeyDialog(MyCoachOrderActivity.this, R.style.KeyDialogStyle, "", "教练电话:<h1>"+orderBean.phone+"</h1><br>从来学车报名才可享受全程保障,价格公正透明～", "确认拨打", "我再想想");
                    keyDialog.setTrueOnClick(new IKeyButtonClick() {
                        @Override
                        public void onClick() {
                            callPhone(orderBean.phone);
                        }
                    });
                    keyDialog.setFalseOnClick(new IKeyButtonClick() {
                        @Override
                        public void onClick() {
                            keyDialog.dismiss();
                        }
                    });
                    keyDialog.show();
                }
            });

            // The delete request is sent at once, with no confirmation, and the row disappears
            // only after the server replies with code 0.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderdelete(orderid);
                }
            });

            // Cancel works the same way as delete, except that the reply goes through
            // cancelSucess, which also toasts when the server refuses.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ordercancel(orderid);
                }
            });

            return convertView;
        }
    }
    /**
     * Per-row cache of child views, stored as the row view's tag.
     */
    private class ViewHolder{
        public TextView time;
        public TextView orderid;
        public TextView coach;
        public TextView status;
        public Button cancel;
        public Button delete;
        public Button pay;
        public ImageView btn_phone;
    }

}
