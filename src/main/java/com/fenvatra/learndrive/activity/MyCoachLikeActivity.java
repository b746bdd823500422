/*
 * Shows the coaches the user has liked, using the token and uuid held in SystemInfo.userInfo.
 * onCreate builds the list and its adapter, sets up the toolbar, and then starts the request. The
 * asynchronous IDataEvent callback parses the reply and appends the coaches to coachBeanList. That
 * one list backs both the adapter rows and the row-click lookup, which opens the coach detail
 * screen with the coach's uuid. The adapter recycles row views through a ViewHolder stored as the
 * view tag, and on each bind it fills in the keywords, avatar, distance and prices.
 */
package com.fenvatra.learndrive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.HttpManager;
import com.fenvatra.learndrive.api.bean.CoachBean;
import com.fenvatra.learndrive.api.bean.CoachBean.CoachResultBean;
import com.fenvatra.learndrive.api.network.dataevent.IDataEvent;
import com.fenvatra.learndrive.system.SystemInfo;
import com.fenvatra.learndrive.util.LogUtil;
import com.fenvatra.learndrive.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCoachLikeActivity extends AppCompatActivity {
    /**
     * Toolbar views, looked up and configured in initToolbar.
     */
    private Toolbar toolbar = null;
    private TextView toolbar_title = null;
    private ImageView toolbar_back = null;
    private TextView register_toolbar = null;

    /**
     * Created in initView before the request starts, so the callback's notifyDataSetChanged always
     * has an adapter to refresh.
     */
    private BaseAdapter baseAdapter;
    private ListView listview;
    /**
     * Process-wide loader singleton. It must be initialised in initView before any getView call
     * reaches displayImage.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Shared by the adapter and the click listener. Rows are only ever appended here, and nothing
     * clears the list.
     */
    private List<CoachBean> coachBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coach_like);
        // initView runs before coachlike so that baseAdapter and the list exist by the time the
        // asynchronous result arrives.
        initView();
        initToolbar();
        coachlike();
    }

    private void initView() {
        // Uses a default configuration built from this activity, ahead of the first row bind.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        baseAdapter = new CoachListApapter(this);
        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(baseAdapter);

        // position indexes coachBeanList directly. This matches the adapter's getItem because the
        // list has no header views.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyCoachLikeActivity.this, ViewCoachDetailActivity.class);
                intent.putExtra("coachId", coachBeanList.get(position).getUuid());
                startActivity(intent);
            }
        });

    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The empty title suppresses the action bar's own title text, and the custom toolbar_title
        // view carries the text instead.
        toolbar.setTitle("");
        toolbar_title = (TextView)findViewById(R.id.toolbar_title);
        toolbar_title.setText("收藏");
        register_toolbar = (TextView) findViewById(R.id.register_toolbar);
        // INVISIBLE rather than GONE, so the view still takes up its space in the toolbar layout.
        register_toolbar.setVisibility(View.INVISIBLE);
        toolbar_back = (ImageView) findViewById(R.id.toolbar_back);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called after the toolbar views are configured, so this toolbar becomes the action bar.
        setSupportActionBar(toolbar);
    }

    /**
     * A null or empty body shows a network-error toast. A null parse, or a reply whose code is not
     * 0, returns without any message. A parse exception is only logged, so in those cases the list
     * simply stays as it was.
     */
    private void coachlikeSuccess(String result){
        if (result == null || result.isEmpty()){
            Util.toastPopWindow(this, "网络请求异常");
            return;
        }
        try{
            CoachResultBean coachResultBean = CoachResultBean.fromJson(result);
            if(coachResultBean == null){
                return;
            }
            if (coachResultBean.code == 0){
                // If coachs is null, addAll throws a NullPointerException. The catch below logs
                // it, and the list and adapter stay unchanged.
                coachBeanList.addAll(coachResultBean.coachs);
                baseAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            LogUtil.e("coachlist-http-error",e.getMessage());
        }
    }

    /**
     * The request sends "1", the app code, the token and the user uuid. The callback's what value
     * chooses the branch: 0 means a body to parse, while 1 and -1 show the same failure toast but
     * log different codes, and any other value is ignored. An exception raised while building or
     * sending the call, such as a null userInfo, is toasted and logged here.
     */
    private void coachlike() {
        try{
            HttpManager.getLearnDrive().coachlike(new IDataEvent<String>() {
                @Override
                public void onProcessFinish(int what, String result) {
                    switch (what){
                        case 0:{
                            coachlikeSuccess(result);
                        }
                        break;
                        case 1:{
                            Util.toastPopWindow(MyCoachLikeActivity.this, "教练列表获取失败");
                            LogUtil.i("coachlist-http-fail","网络请求异常,errcode(CoachList-1)");
                        }
                        break;
                        case -1:{
                            Util.toastPopWindow(MyCoachLikeActivity.this, "教练列表获取失败");
                            LogUtil.i("coachlist-http-fail","网络请求异常,errcode(CoachList-2)");
                        }
                        break;
                    }
                }
            },"1",SystemInfo.appInfo.appcode, SystemInfo.userInfo.token,SystemInfo.userInfo.uuid);
        }catch (Exception e){
            Util.toastPopWindow(this, "教练列表获取失败");
            LogUtil.e("coachlist-http-error",e.getMessage());
        }

    }

    /**
     * Reads coachBeanList directly on every call. getItemId returns 0 for every row, so clicks are
     * resolved by position, not by id.
     */
    private class CoachListApapter extends BaseAdapter{
        private LayoutInflater inflater;
        public CoachListApapter(Context context){
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return coachBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return coachBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated once and its child views are cached in a ViewHolder tag, while
            // a recycled row reuses that cache. Because of this, every field below must be set on
            // every bind, or the previous coach's values would show through.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_coach_item, null);
                holder.coach_header = (ImageView)convertView.findViewById(R.id.coach_header);
                holder.name = (TextView)convertView.findViewById(R.id.name);
                holder.company = (TextView)convertView.findViewById(R.id.company);
                holder.distance = (TextView)convertView.findViewById(R.id.distance);
                holder.teach_time = (TextView)convertView.findViewById(R.id.teach_time);
                holder.learn = (TextView)convertView.findViewById(R.id.learn);
                holder.ticket = (TextView)convertView.findViewById(R.id.ticket);
                holder.keyword_one = (TextView)convertView.findViewById(R.id.keyword_one);
                holder.keyword_two = (TextView)convertView.findViewById(R.id.keyword_two);
                holder.keyword_three = (TextView)convertView.findViewById(R.id.keyword_three);
                holder.like = (TextView)convertView.findViewById(R.id.like);
                holder.before_price = (TextView)convertView.findViewById(R.id.before_price);
                holder.now_price = (TextView)convertView.findViewById(R.id.now_price);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            CoachBean coachBean = coachBeanList.get(position);

            // Up to three keyword slots. Zero keywords collapses all of them with GONE, while one
            // or two hide the unused slots with INVISIBLE so the filled ones keep their place.
            // With more than three keywords, the first three are shown.
            if(coachBean.keywords.size()==0){
                holder.keyword_one.setVisibility(View.GONE);
                holder.keyword_two.setVisibility(View.GONE);
                holder.keyword_three.setVisibility(View.GONE);
            }else if(coachBean.keywords.size()==1){
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.INVISIBLE);
                holder.keyword_three.setVisibility(View.INVISIBLE);
            }else if(coachBean.keywords.size()==2){
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.VISIBLE);
                holder.keyword_two.setText(coachBean.keywords.get(1));
                holder.keyword_three.setVisibility(View.INVISIBLE);
            }else if(coachBean.keywords.size()>=3){
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.VISIBLE);
                holder.keyword_two.setText(coachBean.keywords.get(1));
                holder.keyword_three.setVisibility(View.VISIBLE);
                holder.keyword_three.setText(coachBean.keywords.get(2));
            }

            // Licence, company and name are set unconditionally, so a recycled row never keeps an
            // old coach's text.
            holder.ticket.setText(coachBean.getLicence());

            holder.company.setText(coachBean.getCompany());
            holder.name.setText(coachBean.getName());
            // When the head URL is empty, the row's pending load is cancelled and it shows the
            // default head.
            if (coachBean.getHead_url() != null && coachBean.getHead_url().length() != 0) {
                holder.coach_header.setTag(coachBean.getHead_url());
                imageLoader.displayImage(coachBean.getHead_url(), holder.coach_header);
            } else {
                // Cancelling stops an earlier load on this recycled view from finishing later and
                // replacing the default head with a different coach's picture.
                imageLoader.cancelDisplayTask(holder.coach_header);
                holder.coach_header.setImageResource(R.drawable.ic_head);
            }
            // The counts are appended with fixed suffixes. For example, learn 35 renders as
            // "35名学员".
            holder.learn.setText(coachBean.getLearn()+"名学员");
            holder.teach_time.setText(coachBean.getTeach_time()+"年教龄");
            holder.like.setText(coachBean.getLike()+"");
            // The distance is in metres. Below 1000 the raw value is shown, so 850 becomes "850m".
            // Otherwise it is divided by 1000.0 and formatted with at most two decimals, dropping
            // trailing zeros, so 1234 becomes "1.23km" and 2000 becomes "2km".
            int distance = coachBean.getDistance();
            if(distance<1000){
                holder.distance.setText(distance+"m");
            }else{
                DecimalFormat df = new DecimalFormat("#.##");
                holder.distance.setText(df.format(coachBean.getDistance()/1000.0)+"km");
            }
            holder.before_price.setText("￥"+coachBean.getBefore_price());
            // OR-ing the strike-through flag into the existing paint flags keeps the others
            // intact. Repeating it on a recycled row is harmless because the flag is already set.
            holder.before_price.getPaint().setFlags(holder.before_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String nowPriceText = "￥"+coachBean.getNow_price();
            Spannable nowPriceSpan = new SpannableString(nowPriceText);
            // Sizes are in pixels. Index 0, the currency sign, gets 28 and the rest gets 40. For
            // example, now_price 199 gives "￥199", with characters 1 to 3 at 40.
            nowPriceSpan.setSpan(new AbsoluteSizeSpan(28), 0,1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nowPriceSpan.setSpan(new AbsoluteSizeSpan(40), 1,nowPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.now_price.setText(nowPriceSpan);
            return convertView;
        }
    }
    /**
     * Per-row cache of child views, stored as the row view's tag so findViewById runs only when a
     * row is first inflated.
     */
    private class ViewHolder{
        public ImageView coach_header;
        public TextView name;
        public TextView company;
        public TextView distance;
        public TextView teach_time;
        public TextView learn;
        public TextView ticket;
        public TextView keyword_one;
        public TextView keyword_two;
        public TextView keyword_three;
        public TextView like;
        public TextView before_price;
        public TextView now_price;
    }
}
