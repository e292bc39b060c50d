/*
 * Shows navigation columns in an adapter view: each row is built from item_navigation with the
 * column's image and name and is colored for night or day mode.
 */
package com.rennenex.car.adaper;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.NavigationModel;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

public class NavigationColumnAdapter extends BaseAdapter{
    private List<NavigationModel.Column> columnList;
    public NavigationColumnAdapter(List<NavigationModel.Column> columnList) {
        this.columnList=columnList;
    }

    @Override
    public int getCount() {
        return columnList.size();
    }

    @Override
    public Object getItem(int position) {
        return columnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the row id.
        return position;
    }

    @Override
    public View getView(int  position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView goes unused, so nothing from a
        // previous row carries over.
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation,null,false);
        TextView tv= (TextView) itemView.findViewById(R.id.tv);
        SimpleDraweeView  img= (SimpleDraweeView) itemView.findViewById(R.id.img);
        // The image url is parsed into a Uri, and getColumns supplies the label.
        img.setImageURI(Uri.parse(columnList.get(position).getImg()));
        tv.setText(columnList.get(position).getColumns());
        // Night mode uses the dark background and the night title color; day mode uses white and
        // the normal title color.
        if (IsNightFont.GetIsNight()) {
            itemView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.black_light));
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.tv_black_title_night));
        }else {
            itemView.setBackgroundColor(parent.getContext().getResources().getColor(R.color.white));
            tv.setTextColor(parent.getContext().getResources().getColor(R.color.tv_black));
        }
        return itemView;
    }

}
