/*
 * Binds each FilterCarData to a row showing a picture, a name and a price. Inflated rows are
 * reused through a holder stored in the view tag, and every row is recolored for the current day
 * or night mode on each bind.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.FilterCarData;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

/**
 * 条件选车结果列表: 车系图片、名称、价格区间. 列表就是调用方的 list, 调用方追加后 notify 即可.
 */
public class FilterCarAdapter extends BaseAdapter {
    private Context mContext;
    private List<FilterCarData> mDatas;

    public FilterCarAdapter(Context mContext, List<FilterCarData> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the XML layout params without adding
            // the row; the ListView attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_car_result, parent, false);
            holder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            // The holder in the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FilterCarData data = mDatas.get(position);
        if (data != null) {
            holder.item_name.setText(data.getName());
            if (!TextUtils.isEmpty(data.getPrice_range())) {
                holder.item_price.setText(data.getPrice_range());
            } else {
                holder.item_price.setText("暂无报价");
            }
            if (!TextUtils.isEmpty(data.getPic())) {
                holder.image_view.setImageURI(Uri.parse(data.getPic()));
            }
        }
        //判断白天黑夜切换字体颜色
        if (IsNightFont.GetIsNight()) {
            // Colors are set in both branches on every bind, because a recycled row still carries
            // the colors from its last use.
            holder.item_name.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            holder.item_price.setTextColor(mContext.getResources().getColor(R.color.main_red_night));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
        } else {
            holder.item_name.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            holder.item_price.setTextColor(mContext.getResources().getColor(R.color.main_red));
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * The class is static, so holders carry no reference to the adapter.
     */
    static final class ViewHolder {
        DraweeView image_view;
        TextView item_name;
        TextView item_price;
    }
}
