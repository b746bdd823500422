/*
 * Binds the stored AppMessage list to rows of layout_message_item, showing each message's content
 * and its creation time as "yyyy-MM-dd HH:mm". The list reference is kept as given, so new
 * messages show once the caller adds them and calls notifyDataSetChanged. Rows are reused through
 * a ViewHolder kept in each row view's tag.
 */
package com.fenvatra.learndrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.db.bean.AppMessage;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * List adapter for the stored push messages: one row per message with its text and arrival time.
 */
public class MyMessageAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AppMessage> appMessages = null;
    /**
     * One formatter is shared by every row. It keeps minutes but drops seconds, and because
     * SimpleDateFormat holds state it is used only from getView.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    public MyMessageAdapter(Context context, List<AppMessage> appMessages) {
        this.inflater = LayoutInflater.from(context);
        this.appMessages = appMessages;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives no rows.
        return appMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return appMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, not the database id of the message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflates only when no recycled row is offered; the holder keeps the two TextViews in the
        // tag so reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_message_item, null);
            viewHolder.contentTv = (TextView) convertView.findViewById(R.id.content);
            viewHolder.timeTv = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AppMessage appMessage = appMessages.get(position);
        viewHolder.contentTv.setText(appMessage.getContent());
        // A missing createTime shows as an empty string instead of reaching format with null.
        viewHolder.timeTv.setText(appMessage.getCreateTime() == null ? "" : format.format(appMessage.getCreateTime()));

        return convertView;
    }

    class ViewHolder {
        private TextView contentTv;
        private TextView timeTv;
    }
}
