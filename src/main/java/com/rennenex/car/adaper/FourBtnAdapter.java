/*
 * Turns each Four_button into a recycled cell. The DraweeView loads the button's image URL and the
 * title shows its name. The title color is switched for day or night mode on every bind.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

/**
 * 首页热点的四个按钮(图标 + 名称), 点击由 HomeTopAdapter 的 OnItemClickListener 处理.
 */
public class FourBtnAdapter extends BaseAdapter {
    private Activity mActivity;
    private List<HomeTopModel.Four_button> datas;

    /**
     * Keeps the caller's list itself, so entries the caller adds appear after
     * notifyDataSetChanged.
     */
    public FourBtnAdapter(Activity activity, List<HomeTopModel.Four_button> datas) {
        this.mActivity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated against the parent but not attached, so the XML layout params apply and the
            // grid adds the view itself.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_four_button, parent, false);
            holder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HomeTopModel.Four_button button = datas.get(position);
        if (button != null) {
            holder.title.setText(button.getName());
            if (!TextUtils.isEmpty(button.getImg())) {
                holder.image_view.setImageURI(Uri.parse(button.getImg()));
            }
        }
        if (IsNightFont.GetIsNight()) {
            // The color is set in both branches so a reused cell drops the color of its previous
            // bind.
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.tv_black_title_night));
        } else {
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.tv_black));
        }
        return convertView;
    }

    /**
     * The holder is cached in the view tag so findViewById runs once per inflated cell.
     */
    static final class ViewHolder {
        DraweeView image_view;
        TextView title;
    }
}
