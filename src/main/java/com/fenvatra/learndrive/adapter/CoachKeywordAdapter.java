/*
 * Lays out a list of keyword strings three per row. getCount turns the keyword count into a row
 * count, and getView fills row position from the keywords at indices position*3 to position*3+2,
 * hiding any slot past the end of the list. Rows are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.fenvatra.learndrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatra.learndrive.R;

import java.util.List;

public class CoachKeywordAdapter extends BaseAdapter {
    private List<String> keywords = null;
    private LayoutInflater inflater;

    public CoachKeywordAdapter(Context context, List<String> keywords) {
        this.inflater = LayoutInflater.from(context);
        this.keywords = keywords;
    }

    /**
     * Rounds up: 7 keywords give (7 + 2) / 3 = 3 rows, the last holding one keyword; an empty list
     * gives 0 rows.
     */
    @Override
    public int getCount() {
        // 每行显示三个关键字
        return keywords.size()==0 ? 0 : ((keywords.size() + 2) / 3);
    }

    @Override
    public Object getItem(int position) {
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so there are no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row layout is inflated and its six views looked up only when no recycled view is
            // offered.
            convertView = inflater.inflate(R.layout.coach_commit_listview, null);
            viewHolder.keywordOneLL = (LinearLayout)convertView.findViewById(R.id.keyword_one_ll);
            viewHolder.keywordOneTv = (TextView)convertView.findViewById(R.id.keyword_one);
            viewHolder.keywordTwoLL = (LinearLayout) convertView.findViewById(R.id.keyword_two_ll);
            viewHolder.keywordTwoTv = (TextView)convertView.findViewById(R.id.keyword_two);
            viewHolder.keywordThreeLL = (LinearLayout)convertView.findViewById(R.id.keyword_three_ll);
            viewHolder.keywordThreeTv = (TextView)convertView.findViewById(R.id.keyword_three);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // How many keywords remain from this row's first slot; with 7 keywords, row 2 gets 7 - 6 =
        // 1, so only slot one is filled.
        int keywordsLeft = keywords.size() - (position * 3);
        // Slots this row does not fill are hidden again, as the layout starts them, so a
        // recycled row shows none of an earlier row's keywords.
        if (keywordsLeft >= 1) {
            viewHolder.keywordOneLL.setVisibility(View.VISIBLE);
            viewHolder.keywordOneTv.setText(keywords.get(position * 3));
        }
        if (keywordsLeft >= 2) {
            viewHolder.keywordTwoLL.setVisibility(View.VISIBLE);
            viewHolder.keywordTwoTv.setText(keywords.get(position * 3 + 1));
        } else {
            // INVISIBLE rather than GONE keeps the slot's space, so the filled slots keep their
            // positions in the row.
            viewHolder.keywordTwoLL.setVisibility(View.INVISIBLE);
        }
        if (keywordsLeft >= 3) {
            viewHolder.keywordThreeLL.setVisibility(View.VISIBLE);
            viewHolder.keywordThreeTv.setText(keywords.get(position * 3 + 2));
        } else {
            viewHolder.keywordThreeLL.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class ViewHolder {
        private LinearLayout keywordOneLL;
        private TextView keywordOneTv;
        private LinearLayout keywordTwoLL;
        private TextView keywordTwoTv;
        private LinearLayout keywordThreeLL;
        private TextView keywordThreeTv;
    }
}
