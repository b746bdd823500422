/*
 * Binds a list of ClassInfoBean to rows of layout_class_item, showing each class's title and its
 * price after a "￥" sign. The list reference is kept as given, so changes the caller makes to it
 * show after notifyDataSetChanged. Rows are reused through a ViewHolder stored in each row view's
 * tag.
 */
package com.fenvatra.learndrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.bean.ClassInfoBean;

import java.util.List;

/**
 * List adapter for a coach's classes: one row per class with its title and current price.
 */
public class CoachClassAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassInfoBean> classInfoBeans = null;

    public CoachClassAdapter(Context context, List<ClassInfoBean> classInfoBeans) {
        this.inflater = LayoutInflater.from(context);
        this.classInfoBeans = classInfoBeans;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return classInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return classInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order and change if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates only when no recycled row is offered. The holder looks up the two TextViews
        // once and rides in the view's tag, so a reused row skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_class_item, null);
            viewHolder.classTitleTv = (TextView) convertView.findViewById(R.id.class_title_tv);
            viewHolder.classPriceTv = (TextView) convertView.findViewById(R.id.class_price_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ClassInfoBean classInfoBean = classInfoBeans.get(position);
        viewHolder.classTitleTv.setText(classInfoBean.getTitle());
        // The int is shown as is, with no formatting: a nowPrice of 4200 shows as "￥4200".
        viewHolder.classPriceTv.setText("￥" + classInfoBean.getNowPrice());

        return convertView;
    }

    class ViewHolder {
        private TextView classTitleTv;
        private TextView classPriceTv;
    }
}
