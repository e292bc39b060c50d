/*
 * Feeds a sectioned list of dates: each year is a header and its months are the rows under it.
 * Data comes from NewcarModel.Data, with sections indexed by year and rows by month within that
 * year. One section and position pair is held as the selection; SetMySelected changes it and
 * redraws so getItemView can highlight that month. Both views reuse convertView when one is given
 * and apply day or night colours on every bind.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.model.NewcarModel;
import com.rennenex.car.ui.home.util.IsNightFont;

/**
 * 新车年月选择适配器
 */
public class NewCarDateAdapter extends SectionedBaseAdapter {
    private NewcarModel.Data datas;
    private Context context;
    /**
     * Section and row of the highlighted month; both start at 0, so the first month of the first
     * year is highlighted before any call to SetMySelected.
     */
    private int mysection = 0, myposition = 0;

    public NewCarDateAdapter(NewcarModel.Data datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public Object getItem(int section, int position) {
        return datas.getYear().get(section).getMonths().get(position);
    }

    public void SetMySelected(int section, int position) {
        this.mysection = section;
        this.myposition = position;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0, so ids cannot tell months apart.
        return 0;
    }

    @Override
    public int getSectionCount() {
        // One section per year; an empty year list gives an empty list.
        return datas.getYear().size();
    }

    @Override
    public int getCountForSection(int section) {
        return datas.getYear().get(section).getMonths().size();

    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        // Recycled views are cast straight to LinearLayout, so the item layout's root must stay a
        // LinearLayout.
        if (convertView == null) {

            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_new_car_date, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.tv_title)).setText(datas.getYear().get(section).getMonths().get(position).getValue() + "月");
        // At night the selection is shown by the text colour over a dark background; by day the
        // text colour is fixed and the selection is shown by a white background instead of the
        // item colour.
        if (IsNightFont.GetIsNight()) {
            if (myposition == position && mysection == section) {
                ((TextView) layout.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.main_red_night));

            } else {
                ((TextView) layout.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.tv_black_light));
            }
            layout.findViewById(R.id.tv_title).setBackgroundColor(context.getResources().getColor(R.color.black_dark));
        } else {
            if (myposition == position && mysection == section) {
                layout.findViewById(R.id.tv_title).setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                layout.findViewById(R.id.tv_title).setBackgroundColor(context.getResources().getColor(R.color.bg_newcar_date_item));
            }
            ((TextView) layout.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.register_text_sms));
        }
        return layout;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LinearLayout layout = null;
        if (convertView == null) {
            layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_new_car_date_header, null);
        } else {
            layout = (LinearLayout) convertView;
        }
        ((TextView) layout.findViewById(R.id.tv_title)).setText(datas.getYear().get(section).getValue() + "年");
        if (IsNightFont.GetIsNight()) {
            layout.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            ((TextView) layout.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.tv_black_light));
        } else {
            layout.setBackgroundColor(context.getResources().getColor(R.color.bg_newcar_date_item_header));
            ((TextView) layout.findViewById(R.id.tv_title)).setTextColor(context.getResources().getColor(R.color.register_text_sms));

        }

        return layout;
    }

}
