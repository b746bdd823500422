/*
 * Shows one coach's detail screen and lets the user like the coach, call them, sign up for a
 * class, or open a class or car. onCreate builds the views and adapters, reads "coachId" from the
 * launching intent and requests the detail. On success, Gson fills resultBean, the text and image
 * views are set, and the class and car lists are appended. Handler messages 1 to 3 then refresh
 * the keyword, class and car adapters and remeasure their heights. The like, sign-up and call
 * buttons read resultBean and do nothing while it is null; liking updates the loaded coach in
 * place.
 */
package com.fenvatra.learndrive.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.adapter.CoachCarAdapter;
import com.fenvatra.learndrive.adapter.CoachClassAdapter;
import com.fenvatra.learndrive.adapter.CoachKeywordAdapter;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.CarInfoBean;
import com.fenvatra.learndrive.api.bean.ClassInfoBean;
import com.fenvatra.learndrive.api.bean.CoachDetailBean;
import com.fenvatra.learndrive.api.bean.ResultBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;
import com.fenvatra.learndrive.util.Utility;
import com.fenvatra.learndrive.widget.view.KeyDialog;
import com.fenvatra.learndrive.widget.view.callback.IKeyButtonClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ViewCoachDetailActivity extends AppCompatActivity{
    //标题栏
    private Toolbar toolbar = null;
    private ImageView coachHeadImage = null;
    private ImageView loveNumIv = null;
    /**
     * One shared loader, set up in initView and handed to the car adapter, so coach and car images
     * go through the same configured instance.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    //姓名
    private TextView nameTv = null;
    //公司
    private TextView companyTv = null;
    //年龄
    private TextView ageTv = null;
    //性别
    private TextView sexTv = null;
    //训练类型
    private TextView trainTypeTv = null;
    //教龄
    private TextView teachAgeTv = null;
    //关注数
    private TextView loveNumTv = null;
    //报名按钮
    private Button signupBtn = null;
    //拨打电话按钮
    private ImageButton callBtn = null;
    //关键字列表
    private ListView keywordListView = null;
    /**
     * The handler appends to this list and then notifies the adapter it was given to, so the list
     * object is kept for the activity's whole life and never replaced.
     */
    private List<String> keywords = new ArrayList<String>();
    private CoachKeywordAdapter coachKeywordAdapter = null;
    //班级列表
    private ListView classListView = null;
    //汽车列表
    private ListView carListView = null;
    //班级实体
    private List<ClassInfoBean> classInfoBeans = new ArrayList<ClassInfoBean>();
    private CoachClassAdapter coachClassAdapter = null;

    //汽车实体
    private List<CarInfoBean> carInfoBeans = new ArrayList<CarInfoBean>();
    private CoachCarAdapter coachCarAdapter = null;
    //教练id
    private String coachId;
    //加载对话框
    private ProgressDialog progressDialog;

    //结果实体
    private CoachDetailBean.CoachDetailResultBean resultBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolBar and initView, since both look views up with
        // findViewById.
        this.setContentView(R.layout.activity_coach_detail);
        //初始化标题栏
        initToolBar();
        //初始化View
        initView();
        //获取教练id
        coachId = this.getIntent().getExtras().getString("coachId");
        //获取数据
        getData(coachId);
    }

    //初始化标题栏
    private void initToolBar(){
        //标题栏
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // A blank title keeps the toolbar from showing title text; the layout's own views carry
        // the screen's content.
        toolbar.setTitle("");
        //返回按钮
        ImageButton backImageButton = (ImageButton) findViewById(R.id.toolbar_back);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewCoachDetailActivity.this.finish();
            }
        });
        //设置标题栏
        setSupportActionBar(toolbar);
    }


    private void initView(){
        // The loader is initialised with the default configuration before any displayImage call,
        // either from the car adapter or from coachDetailSuccess.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        //姓名
        nameTv = (TextView) findViewById(R.id.name_tv);
        //公司
        companyTv = (TextView) findViewById(R.id.company_tv);
        //年龄
        ageTv = (TextView) findViewById(R.id.age_tv);
        //性别
        sexTv = (TextView) findViewById(R.id.sex_tv);
        //教龄
        teachAgeTv = (TextView) findViewById(R.id.teach_age);
        //头像
        coachHeadImage = (ImageView) findViewById(R.id.coach_head_image);
        //收藏
        loveNumIv = (ImageView) findViewById(R.id.love_num_iv);
        loveNumIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the detail has loaded is ignored. A coach already liked only gets a
                // toast, so a second like request is never sent for them.
                if(resultBean != null){
                    if(resultBean.getCoachDetail().isLove()){
                        Util.toastPopWindow(ViewCoachDetailActivity.this,"您已收藏");
                    }else
                    {
                        loveCoach();
                    }
                }
            }
        });

        //关注数
        loveNumTv = (TextView) findViewById(R.id.love_num_tv);
        //训练类型
        trainTypeTv = (TextView) findViewById(R.id.train_type_tv);
        //关键字列表
        keywordListView = (ListView) findViewById(R.id.coach_keyword_listview);
        coachKeywordAdapter = new CoachKeywordAdapter(this,keywords);
        keywordListView.setAdapter(coachKeywordAdapter);
        // This measures the list while it is still empty; the handler measures it again when its
        // rows arrive.
        Utility.setListViewHeightBasedOnChildren(keywordListView);
        //课程列表
        classListView = (ListView) findViewById(R.id.class_listview);
        coachClassAdapter = new CoachClassAdapter(this,classInfoBeans);
        classListView.setAdapter(coachClassAdapter);
        Utility.setListViewHeightBasedOnChildren(classListView);
        // Class rows exist only after coachDetailSuccess has set resultBean and filled
        // classInfoBeans, so the coach name read here comes from a loaded coach. The price is sent
        // as a string made with String.valueOf.
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewCoachDetailActivity.this,ClassInfoActivity.class);
                intent.putExtra("classGuid",classInfoBeans.get(position).getId());
                intent.putExtra("coachGuid",coachId);
                intent.putExtra("coachName",resultBean.getCoachDetail().getName());
                intent.putExtra("coachType",classInfoBeans.get(position).getTitle());
                intent.putExtra("price", String.valueOf(classInfoBeans.get(position).getNowPrice()));
                //跳转班级详情
                ViewCoachDetailActivity.this.startActivity(intent);
            }
        });
        //汽车列表
        carListView = (ListView) findViewById(R.id.car_listview);
        coachCarAdapter = new CoachCarAdapter(this,carInfoBeans,imageLoader);
        carListView.setAdapter(coachCarAdapter);
        Utility.setListViewHeightBasedOnChildren(carListView);
        // Only the car's id is sent; CarInfoActivity gets nothing else about the coach.
        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ViewCoachDetailActivity.this,CarInfoActivity.class);
                intent.putExtra("carGuid", carInfoBeans.get(position).getId());
                ViewCoachDetailActivity.this.startActivity(intent);
            }
        });

        //报名按钮
        signupBtn = (Button) findViewById(R.id.signup_btn);
        signupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultBean != null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(ViewCoachDetailActivity.this);
                    // The titles are copied in list order, so the index which of the chosen item
                    // matches the same index in classInfoBeans. An empty class list gives a dialog
                    // with no items.
                    String[] classes = new String[classInfoBeans.size()];
                    for(int i = 0;i < classInfoBeans.size();i++){
                        classes[i] = classInfoBeans.get(i).getTitle();
                    }
                    builder.setItems(classes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the same extras as a class row tap, so the same class reaches
                            // SignUpActivity instead of ClassInfoActivity.
                            Intent intent = new Intent(ViewCoachDetailActivity.this,SignUpActivity.class);
                            intent.putExtra("classGuid",classInfoBeans.get(which).getId());
                            intent.putExtra("coachGuid",coachId);
                            intent.putExtra("coachName",resultBean.getCoachDetail().getName());
                            intent.putExtra("coachType",classInfoBeans.get(which).getTitle());
                            intent.putExtra("price", String.valueOf(classInfoBeans.get(which).getNowPrice()));
                            //跳转报名页面
                            ViewCoachDetailActivity.this.startActivity(intent);
                            // Dismissed after starting the next screen so the picker is not left
                            // open when the user comes back.
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        //拨打电话按钮
        callBtn = (ImageButton) findViewById(R.id.call_btn);
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(resultBean != null){
                    // The phone number goes into the dialog's message twice over: once in large
                    // text inside the markup, and once in the "tel:" URI when the call is
                    // confirmed.
                    final KeyDialog keyDialog = new KeyDialog(ViewCoachDetailActivity.this,R.style.KeyDialogStyle,"","教练电话:<h1>"+ resultBean.getCoachDetail().getPhone() +"</h1><br>从来学车报名才可享受全程保障,价格公正透明～","确认拨打","我再想想");
                    keyDialog.setTrueOnClick(new IKeyButtonClick() {
                        @Override
                        public void onClick() {
                            // ACTION_CALL places the call at once instead of opening the dialer,
                            // which on Android needs the CALL_PHONE permission.
                            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+resultBean.getCoachDetail().getPhone()));
                            ViewCoachDetailActivity.this.startActivity(intent);
                        }
                    });
                    // Only the cancel button closes the dialog here.
                    keyDialog.setFalseOnClick(new IKeyButtonClick() {
                        @Override
                        public void onClick() {
                            keyDialog.dismiss();
                        }
                    });
                    keyDialog.show();
                }
            }
        });
    }
    /**
     * 获取教练详情
     */
    private void getData(String id){
        try {
            // The callback's what code tells success (0) from bad returned data (1) and a failed
            // request (-1). Any other code falls through the switch with no effect. The id is the
            // coachId taken from the intent.
            HttpManager.getLearnDrive().coachDetail(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 0: //成功
                            coachDetailSuccess(result);
                            break;
                        case 1: //网络返回数据错误
                            Util.toastPopWindow(ViewCoachDetailActivity.this, "教练信息获取失败");
                            LogUtil.i("coach-http-fail", "网络请求异常,errcode(CoachList-1)");
                            break;
                        case -1:  // 网络请求错误
                            Util.toastPopWindow(ViewCoachDetailActivity.this, "教练信息获取失败");
                            LogUtil.i("coach-http-fail", "网络请求异常,errcode(CoachList-2)");
                            break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode,id);
        }catch (Exception ex){
            Util.toastPopWindow(ViewCoachDetailActivity.this, "教练信息获取失败");
            LogUtil.e("coach-http-error",ex.getMessage());
        }
    }

    /**
     * 获取教练详情数据成功
     * @param result
     */
    private void coachDetailSuccess(String result){
        try{
            Gson gson = new Gson();
            // A result whose code is not 0 is dropped, so the click handlers, which only check for
            // null, ignore a coach that failed to load.
            resultBean = gson.fromJson(result,CoachDetailBean.CoachDetailResultBean.class);
            if (resultBean != null && resultBean.getCode() != 0) resultBean = null;
            // After the line above, this test passes only for a parsed result with code 0.
            if(resultBean != null && resultBean.getCode() == 0){
                //姓名
                nameTv.setText(resultBean.getCoachDetail().getName());
                //公司
                companyTv.setText(resultBean.getCoachDetail().getCompany());
                //年龄
                ageTv.setText(String.valueOf(resultBean.getCoachDetail().getAge()));
                //性别
                if(resultBean.getCoachDetail().getSex() == 0){
                    sexTv.setText("女");
                }else
                {
                    sexTv.setText("男");
                }
                //训练类型
                trainTypeTv.setText(resultBean.getCoachDetail().getTrainType());

                //教龄
                teachAgeTv.setText(String.valueOf(resultBean.getCoachDetail().getTeachTimeLength()));
                //头像
                imageLoader.displayImage(resultBean.getCoachDetail().getHeadUrl(), coachHeadImage);
                //收藏
                if(resultBean.getCoachDetail().isLove()){
                    loveNumIv.setBackgroundResource(R.drawable.ico_list_colleted);
                }else
                {
                    loveNumIv.setBackgroundResource(R.drawable.ico_list_collet);
                }
                //关注数
                loveNumTv.setText(String.valueOf(resultBean.getCoachDetail().getLoveNum()));
                // The handler works through messages 1, 2 and 3 on its own looper after this
                // method returns. Cases 2 and 3 only notify and remeasure, so the class and car
                // lists must already be filled before they are handled. Keywords are different:
                // case 1 itself copies them from resultBean.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
                //班级
                classInfoBeans.addAll(resultBean.getCoachDetail().getClassList());
                msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                //车辆
                carInfoBeans.addAll(resultBean.getCoachDetail().getCarList());
                msg = new Message();
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }catch (Exception ex){
            Util.toastPopWindow(ViewCoachDetailActivity.this, "教练信息获取失败");
            LogUtil.e("coach-http-error",ex.getMessage());
        }
    }

    /**
     * 收藏教练
     */
    private void loveCoach(){
        // Indeterminate and not cancellable, so the user cannot close it. It is dismissed on codes
        // 1 and -1, in the catch, and at the start of loveCoachSuccess.
        progressDialog = ProgressDialog.show(this, "正在收藏...", "请稍候...", true, false);
        try{
            HttpManager.getLearnDrive().loveCoach(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what) {
                        case 0: //成功
                            loveCoachSuccess(result);
                            break;
                        case 1: //网络返回数据错误
                            progressDialog.dismiss();
                            Util.toastPopWindow(ViewCoachDetailActivity.this, "收藏失败");
                            LogUtil.i("signup-http-fail", "网络请求异常,errcode(CoachList-1)");
                            break;
                        case -1:  // 网络请求错误
                            progressDialog.dismiss();
                            Util.toastPopWindow(ViewCoachDetailActivity.this, "收藏失败");
                            LogUtil.i("signup-http-fail", "网络请求异常,errcode(CoachList-2)");
                            break;
                    }
                }
            }, "1", SystemInfo.appInfo.appcode,coachId);
        }catch (Exception ex){
            progressDialog.dismiss();
            Util.toastPopWindow(ViewCoachDetailActivity.this, "收藏失败");
            LogUtil.e("signup-http-error",ex.getMessage());
        }
    }

    /**
     * 收藏教练成功
     * @param result
     */
    private void loveCoachSuccess(String result){
        // Dismissed before parsing so the dialog closes even if the response cannot be read.
        progressDialog.dismiss();
        try{
            Gson gson = new Gson();
            // This local ResultBean hides the resultBean field. On success the loaded coach is
            // marked liked and shown as coachDetailSuccess shows a liked one.
            ResultBean resultBean = gson.fromJson(result,ResultBean.class);
            if(resultBean.getCode() == 0){
                Util.toastPopWindow(ViewCoachDetailActivity.this,"收藏成功");
                // The outer resultBean is set here, because loveCoach is reachable only when the
                // like button found it non-null.
                CoachDetailBean coach = ViewCoachDetailActivity.this.resultBean.getCoachDetail();
                coach.setLove(true);
                // The count is raised locally without reloading, for example 12 becomes 13.
                // Setting isLove to true makes later taps only show the "already liked" toast.
                coach.setLoveNum(coach.getLoveNum() + 1);
                loveNumIv.setBackgroundResource(R.drawable.ico_list_colleted);
                loveNumTv.setText(String.valueOf(coach.getLoveNum()));
            }else
            {
                // When the server refuses the like, its own message is shown and the icon and
                // count stay as they were.
                Util.toastPopWindow(ViewCoachDetailActivity.this,resultBean.getMsg());
            }
        }catch (Exception ex){
            Util.toastPopWindow(ViewCoachDetailActivity.this, "收藏失败");
            LogUtil.e("class-http-error",ex.getMessage());
        }
    }

    /**
     * Created when the activity is constructed, so it handles messages on that thread's looper.
     * The what values 1 to 3 match those sent by coachDetailSuccess.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                //教练标签
                case 1:
                    // Appends, so a second message 1 would add the same keywords again. It reads
                    // the resultBean field as it is when the message is handled.
                    keywords.addAll(resultBean.getCoachDetail().getKeywords());
                    coachKeywordAdapter.notifyDataSetChanged();
                    // Measured again now that rows exist, so the list's height fits all its
                    // keyword rows.
                    Utility.setListViewHeightBasedOnChildren(keywordListView);
                    break;
                //教练支持班级
                case 2:
                    coachClassAdapter.notifyDataSetChanged();
                    // The rows were added to classInfoBeans in coachDetailSuccess, so this only
                    // tells the adapter and resizes the list to match.
                    Utility.setListViewHeightBasedOnChildren(classListView);
                    break;
                //教练汽车
                case 3:
                    coachCarAdapter.notifyDataSetChanged();
                    // As with classes, carInfoBeans was filled before this message was sent. The
                    // car rows' images load through the shared imageLoader.
                    Utility.setListViewHeightBasedOnChildren(carListView);
                    break;
            }
        }
    };


}
