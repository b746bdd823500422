/*
 * Binds a list of cars to list rows showing the first car image, the name and a years-of-use
 * label. The adapter keeps the caller's list and ImageLoader by reference, so the row count
 * follows that list. Recycled rows are reused through a ViewHolder stored as the view's tag, so
 * the child views are looked up once per inflated row.
 */
package com.fenvatra.learndrive.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvatra.learndrive.R;
import com.fenvatra.learndrive.api.bean.CarInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoachCarAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CarInfoBean> carInfoBeans = null;
    private ImageLoader imageLoader = null;

    public CoachCarAdapter(Context context, List<CarInfoBean> carInfoBeans, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.carInfoBeans = carInfoBeans;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return carInfoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return carInfoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter offers no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A row is inflated and its children looked up only when the list has no recycled view to
        // offer.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.car_listview, null);
            viewHolder.carImageIv = (ImageView) convertView.findViewById(R.id.car_image);
            viewHolder.carNameTv = (TextView) convertView.findViewById(R.id.car_name_tv);
            viewHolder.usedYearTv = (TextView) convertView.findViewById(R.id.used_year_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CarInfoBean carInfoBean = carInfoBeans.get(position);
        // A car with no images shows the default picture, and a reused row's pending load is cancelled.
        if (carInfoBean.getImageList().size() > 0) {
            // Only the first image URL is shown; later images are ignored.
            imageLoader.displayImage(carInfoBean.getImageList().get(0), viewHolder.carImageIv);
        } else {
            imageLoader.cancelDisplayTask(viewHolder.carImageIv);
            viewHolder.carImageIv.setImageResource(R.drawable.ic_image);
        }
        viewHolder.carNameTv.setText(carInfoBean.getName());
        // The label prefix is joined to the raw time length, with no unit appended.
        viewHolder.usedYearTv.setText("使用年限:"+carInfoBean.getTimeLength());

        return convertView;
    }

    class ViewHolder {
        private ImageView carImageIv;
        private TextView carNameTv;
        private TextView usedYearTv;
    }
}
