/*
 * Shows a paged, sortable list of driving coaches inside a pull-to-refresh list and opens a
 * coach's detail screen when a row is tapped. Every load goes through coachlist, which sends the
 * sort key, the sort direction, the page, the user's location and the app code to the server. The
 * answer is handled by coachlistSuccess, which replaces or extends coachBeanList and only then
 * commits the type, mintype and page fields and updates the sort tabs. CoachListApapter draws each
 * row straight from coachBeanList, so that list is the one state shared by loading, drawing and
 * click handling.
 */
package com.fenvatra.learndrive.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ViewCoachListActivity extends Fragment{

    /**
     * Inner views are looked up from this widget, and its onRefreshComplete must be called after
     * each request answers.
     */
    private PullToRefreshListView pull_refresh_list;
    private BaseAdapter baseAdapter;

    /**
     * Last page loaded successfully. It stays 0 until the first answer arrives, and a pull-up asks
     * for page + 1.
     */
    private int page;

    private RelativeLayout price_list = null;
    private RelativeLayout age_list = null;
    private RelativeLayout default_list = null;
    private RelativeLayout distance_list = null;
    private TextView default_textview = null;
    private TextView distance_textview = null;
    private TextView age_textview = null;
    private TextView price_textview = null;

    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Committed sort key: "default", "distance", "price" or "teachtime". It changes only after a
     * successful answer, so a failed request leaves the previous sort in place.
     */
    private String type = "default";
    /**
     * Committed sort direction: 1 means ascending (near to far, low to high, short to long) and 2
     * means descending. The tab handlers read it to decide which way to toggle.
     */
    private int mintype = 1;
    /**
     * Backing list for the adapter and the click handler. It is changed only in coachlistSuccess,
     * which then calls notifyDataSetChanged.
     */
    private List<CoachBean> coachBeanList = new ArrayList<>();

    private View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_view_coach_list, container, false);
        // initView must run before the first request, because the request callback uses
        // pull_refresh_list and the adapter that it creates.
        initView();
        coachlist(type, mintype, 1);
        return view;
    }

    private void initView() {
        // The image loader is a process-wide singleton and is initialised here with the default
        // configuration before any row asks it for a head image.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        baseAdapter = new CoachListApapter(getActivity());
        pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);

        pull_refresh_list.setAdapter(baseAdapter);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page.
        // Both keep the committed sort.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                coachlist(type, mintype, 1);
            }

            // Pull-up only asks for the page. Whether the rows are appended is decided in
            // coachlistSuccess, where the page number is compared with 1.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉刷新
                coachlist(type, mintype, page + 1);
            }
        });
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ViewCoachDetailActivity.class);

                // The click position is one higher than the index in coachBeanList, so the row at
                // position 1 opens the first coach. Rows carry no id of their own, so the coach is
                // found by position.
                intent.putExtra("coachId", coachBeanList.get(position - 1).getUuid());
                getActivity().startActivity(intent);
            }
        });

        default_list = (RelativeLayout) view.findViewById(R.id.default_list);
        default_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default has no direction to toggle, so it always asks for mintype 1 from page 1.
                coachlist("default", mintype, 1);
            }
        });
        distance_list = (RelativeLayout) view.findViewById(R.id.distance_list);
        distance_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already active and ascending switches it to descending.
                // Any other tap, including a second tap while descending or a tap coming from
                // another tab, asks for ascending. For example, a distance tap while on price 2
                // asks for distance 1.
                if(type.equals("distance") && mintype == 1) {
                    coachlist("distance", 2, 1);
                } else {
                    coachlist("distance", 1, 1);
                }
            }
        });
        price_list = (RelativeLayout) view.findViewById(R.id.price_list);
        price_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("price") && mintype == 1) {
                    coachlist("price", 2, 1);
                } else {
                    coachlist("price", 1, 1);
                }
            }
        });
        age_list = (RelativeLayout) view.findViewById(R.id.age_list);
        age_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(type.equals("teachtime") && mintype == 1) {
                    coachlist("teachtime", 2, 1);
                } else {
                    coachlist("teachtime", 1, 1);
                }
            }
        });

        default_textview = (TextView) view.findViewById(R.id.default_textview);
        distance_textview = (TextView) view.findViewById(R.id.distance_textview);
        age_textview = (TextView) view.findViewById(R.id.age_textview);
        price_textview = (TextView) view.findViewById(R.id.price_textview);
    }

    /**
     * Gives the tab named by choose the chosen colour and the other three the unchosen colour. An
     * unknown string changes nothing. The tab labels are set in coachlistSuccess.
     */
    private void viewCoachListChoose(String choose) {
        if (choose.equals("default")) {
            default_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_choose));
            distance_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            price_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            age_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
        } else if (choose.equals("distance")) {
            default_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            distance_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_choose));
            price_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            age_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
        } else if (choose.equals("price")) {
            default_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            distance_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            price_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_choose));
            age_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
        } else if (choose.equals("teachtime")) {
            default_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            distance_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            price_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_unchoose));
            age_list.setBackgroundColor(getResources().getColor(R.color.view_coach_list_choose));
        }
    }

    /**
     * Parses the answer of a request made with sType, iMintype and iPage. An answer with code 0
     * updates the list, the committed state and the tabs. A non-zero code, a parse exception, or
     * an empty or null result each show a toast and leave the list and the committed state
     * unchanged.
     */
    private void coachlistSuccess(String result, String sType, int iMintype, int iPage) {
        if (result != null && !result.isEmpty()) {
            try {
                CoachBean.CoachResultBean coachResultBean = CoachBean.CoachResultBean.fromJson(result);
                if (coachResultBean.code == 0) {
                    // Here type is still the committed sort from before this answer. The list is
                    // cleared when the sort changed or page 1 was loaded, and appended to
                    // otherwise. For example, with price on page 2, a pull-up for page 3 appends,
                    // while a distance tap clears the list.
                    if (!type.equals(sType)) {
                        coachBeanList.clear();
                    } else if(iPage == 1) {
                        coachBeanList.clear();
                    }
                    coachBeanList.addAll(coachResultBean.coachs);
                    baseAdapter.notifyDataSetChanged();

                    // The committed state is written only after the list has changed, so the tab
                    // handlers and the next pull-up see the sort and page that are actually on
                    // screen.
                    type = sType;
                    mintype = iMintype;
                    page = iPage;
                    // Only the active tab's label is rewritten, to show its direction. The other
                    // tabs keep whatever label they last had. Default has no direction text and
                    // only gets its highlight.
                    if (type.equals("default")) {
                        viewCoachListChoose(type);
                    } else if (type.equals("distance")) {
                        if (iMintype == 1) {
                            distance_textview.setText("距离" + " 近->远");
                        } else {
                            distance_textview.setText("距离" + " 远->近");
                        }
                        viewCoachListChoose(type);
                    } else if (type.equals("price")) {
                        if (iMintype == 1) {
                            price_textview.setText("价格" + " 低->高");
                        } else {
                            price_textview.setText("价格" + " 高->低");
                        }
                        viewCoachListChoose(type);
                    } else if (type.equals("teachtime")) {
                        if (iMintype == 1) {
                            age_textview.setText("教龄" + " 短->长");
                        } else {
                            age_textview.setText("教龄" + " 长->短");
                        }
                        viewCoachListChoose(type);
                    }
                } else {
                    Util.toastPopWindow(getContext(), "教练列表获取失败");
                }
            } catch (Exception e) {
                Util.toastPopWindow(getContext(), "教练列表获取失败");
                LogUtil.e("coachlist-http-error", e.getMessage());
            }
        } else {
            //网络请求异常
            Util.toastPopWindow(getContext(), "网络请求异常");
        }
    }

    /**
     * The parameters shadow the fields of the same names. The request and its callback use these
     * values, and the fields are updated later by coachlistSuccess.
     */
    private void coachlist(final String type, final int mintype, final int page) {

        // If encoding throws, the raw province is kept and still sent. The city below is handled
        // the same way.
        String sProvince = SystemInfo.userInfo.province;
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
            // The callback receives a status code in what together with the response body. The
            // outer catch only covers exceptions thrown while the request is being issued.
            HttpManager.getLearnDrive().coachlist(
                    new IDataEvent<String>() {
                        @Override
                        public void onProcessFinish(int what, String result) {
                            // Every answer, failed or not, ends the refresh, so the next pull can start.
                            pull_refresh_list.onRefreshComplete();
                            // 0 passes the body on for parsing. -1 and 1 both show the same
                            // failure toast and log different error codes. Any other code is
                            // ignored, apart from the refresh-complete call above.
                            switch (what) {
                                case -1:
                                    Util.toastPopWindow(getActivity(), "教练列表获取失败");
                                    LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-2)");
                                    break;
                                case 0:
                                    // type, mintype and page here are the final parameters of this
                                    // call, not the fields, so the answer is matched to the
                                    // request that produced it.
                                    coachlistSuccess(result, type, mintype, page);
                                    break;
                                case 1:
                                    Util.toastPopWindow(getActivity(), "教练列表获取失败");
                                    LogUtil.i("coachlist-http-fail", "网络请求异常,errcode(CoachList-1)");
                                    break;
                                default:
                                    break;
                            }
                        }
                    },
                    "1",
                    SystemInfo.appInfo.appcode,
                    sProvince,
                    sCity,
                    SystemInfo.userInfo.lng,
                    SystemInfo.userInfo.lat,
                    type,
                    mintype,
                    page
            );
        } catch (Exception e) {
            Util.toastPopWindow(getActivity(), "教练列表获取失败");
            LogUtil.e("coachlist-http-error", e.getMessage());
        }

    }


    /**
     * Draws one row per entry of coachBeanList and reads the list directly on every call, so the
     * list must not change without notifyDataSetChanged.
     */
    private class CoachListApapter extends BaseAdapter {
        private LayoutInflater inflater;

        public CoachListApapter(Context context) {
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
            // Every row reports id 0, and nothing here tells rows apart by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled. A new view finds its children once and stores them in a
            // ViewHolder tag. A reused view takes them back from that tag, and every field is then
            // set again so no value from the previous coach is left over.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row's root layout parameters from the XML
                // are not applied against the list.
                convertView = inflater.inflate(R.layout.layout_coach_item, null);

                holder.coach_header = (ImageView) convertView.findViewById(R.id.coach_header);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.company = (TextView) convertView.findViewById(R.id.company);
                holder.distance = (TextView) convertView.findViewById(R.id.distance);
                holder.teach_time = (TextView) convertView.findViewById(R.id.teach_time);
                holder.learn = (TextView) convertView.findViewById(R.id.learn);
                holder.ticket = (TextView) convertView.findViewById(R.id.ticket);
                holder.keyword_one = (TextView) convertView.findViewById(R.id.keyword_one);
                holder.keyword_two = (TextView) convertView.findViewById(R.id.keyword_two);
                holder.keyword_three = (TextView) convertView.findViewById(R.id.keyword_three);
                holder.like = (TextView) convertView.findViewById(R.id.like);
                holder.before_price = (TextView) convertView.findViewById(R.id.before_price);
                holder.now_price = (TextView) convertView.findViewById(R.id.now_price);
                holder.love = (ImageView) convertView.findViewById(R.id.love);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CoachBean coachBean = coachBeanList.get(position);
            // Up to three keywords are shown. With none the chips are GONE; with one or two the
            // unused chips are INVISIBLE so their space stays reserved. With more than three the
            // first three are shown.
            if (coachBean.keywords.size() == 0) {
                holder.keyword_one.setVisibility(View.GONE);
                holder.keyword_two.setVisibility(View.GONE);
                holder.keyword_three.setVisibility(View.GONE);
            } else if (coachBean.keywords.size() == 1) {
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.INVISIBLE);
                holder.keyword_three.setVisibility(View.INVISIBLE);
            } else if (coachBean.keywords.size() == 2) {
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.VISIBLE);
                holder.keyword_two.setText(coachBean.keywords.get(1));
                holder.keyword_three.setVisibility(View.INVISIBLE);
            } else if (coachBean.keywords.size() >= 3) {
                holder.keyword_one.setVisibility(View.VISIBLE);
                holder.keyword_one.setText(coachBean.keywords.get(0));
                holder.keyword_two.setVisibility(View.VISIBLE);
                holder.keyword_two.setText(coachBean.keywords.get(1));
                holder.keyword_three.setVisibility(View.VISIBLE);
                holder.keyword_three.setText(coachBean.keywords.get(2));
            }

            // The heart icon is set as the background, filled when the coach is liked and outlined
            // when not.
            if (coachBean.islike) {
                holder.love.setBackgroundResource(R.drawable.ico_list_colleted);
            } else {
                holder.love.setBackgroundResource(R.drawable.ico_list_collet);
            }

            holder.ticket.setText(coachBean.getLicence());
            holder.company.setText(coachBean.getCompany());
            holder.name.setText(coachBean.getName());
            // With no head URL the row's pending load is cancelled and it shows the default head.
            if (coachBean.getHead_url() != null && coachBean.getHead_url().length() != 0) {
                // The URL is stored as the view's tag before the load starts, so the view carries
                // the address of the image it is waiting for.
                holder.coach_header.setTag(coachBean.getHead_url());
                imageLoader.displayImage(coachBean.getHead_url(), holder.coach_header);
            } else {
                imageLoader.cancelDisplayTask(holder.coach_header);
                holder.coach_header.setImageResource(R.drawable.ic_head);
            }
            holder.learn.setText(coachBean.getLearn() + "名学员");
            holder.teach_time.setText(coachBean.getTeach_time() + "年教龄");
            holder.like.setText(coachBean.getLike() + "");
            // Distances under 1000 are shown as whole metres, such as 850 giving "850m". Larger
            // values are shown in kilometres with at most two decimals and no trailing zeros, such
            // as 1234 giving "1.23km" and 2000 giving "2km".
            int distance = coachBean.getDistance();
            if (distance < 1000) {
                holder.distance.setText(distance + "m");
            } else {
                DecimalFormat df = new DecimalFormat("#.##");
                holder.distance.setText(df.format(coachBean.getDistance() / 1000.0) + "km");
            }
            holder.before_price.setText("￥" + coachBean.getBefore_price());
            // The old price gets strike-through by OR-ing the flag onto the paint's existing
            // flags, so the other paint flags are kept.
            holder.before_price.getPaint().setFlags(holder.before_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            String nowPriceText = "￥" + coachBean.getNow_price();
            Spannable nowPriceSpan = new SpannableString(nowPriceText);
            // AbsoluteSizeSpan with one int argument is in pixels. The currency sign, character 0,
            // is drawn at 28 px and the digits at 40 px. For "￥199" the spans cover 0 to 1 and 1
            // to 4.
            nowPriceSpan.setSpan(new AbsoluteSizeSpan(28), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            nowPriceSpan.setSpan(new AbsoluteSizeSpan(40), 1, nowPriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.now_price.setText(nowPriceSpan);

            return convertView;
        }
    }

    /**
     * Holds the child views found once for an inflated row. It is kept in that row's tag so
     * getView can reuse them without searching again.
     */
    private class ViewHolder {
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
        public ImageView love;
    }
}
