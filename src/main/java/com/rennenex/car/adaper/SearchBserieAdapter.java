/*
 * Feeds a ListView of car series search results. setData installs the list, addNewDatas appends
 * another batch to it, and getView binds each row's name, price range and picture, then applies
 * day or night colors. Rows are recycled through a ViewHolder kept in the view's tag, so each bind
 * resets the text and colors. mDatas starts null, so setData with a non-null list has to come
 * before addNewDatas.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.SearchBseriesModel;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

public class SearchBserieAdapter extends BaseAdapter {

    private List<SearchBseriesModel.DataBean.BseriesBean> mDatas;
    private final Context mContext;


    public        SearchBserieAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Before setData the list counts as empty, so no rows appear.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row takes them back
        // from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bseries, parent, false);

            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_price = (TextView) convertView.findViewById(R.id.item_price);

            holder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);

            holder.item_dijia = (TextView) convertView.findViewById(R.id.item_dijia);

            convertView.setTag(holder);

        }else {


            holder = (ViewHolder) convertView.getTag();
        }

        SearchBseriesModel.DataBean.BseriesBean bseriesBean = mDatas.get(position);
                // A null entry skips binding, so a recycled row keeps whatever it showed before.
                if (bseriesBean !=null){
            holder.item_name.setText(bseriesBean.getShowname());

            // Joins the two prices with a tilde and the 万 unit; min 10.5 and max 20.8 give
            // "10.5~20.8万".
            holder.item_price.setText(bseriesBean.getMinprice()+"~"+bseriesBean.getMaxprice()+"万");

            holder.image_view.setImageURI(Uri.parse(bseriesBean.getCspic()));

            //判断白天黑夜切换字体颜色
            if (IsNightFont.GetIsNight()){

                holder.item_dijia.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                holder.item_price.setTextColor(mContext.getResources().getColor(R.color.main_red));
                // Both branches set every color because a recycled row may still carry the other
                // theme's colors; item_dijia gets a color here but no text.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));

            } else {

                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_dijia.setTextColor(mContext.getResources().getColor(R.color.app_version_text));
                holder.item_price.setTextColor(mContext.getResources().getColor(R.color.main_red));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
                }



        return convertView;
    }

    public void addNewDatas(List<SearchBseriesModel.DataBean.BseriesBean> datas) {
        // Appends to the very list given to setData, so the caller's list grows too.
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void setData(List<SearchBseriesModel.DataBean.BseriesBean> pBseries) {

        mDatas = pBseries;
        notifyDataSetChanged();
    }

    class ViewHolder {

        public DraweeView image_view;

        public TextView  item_name;
        public TextView  item_price;
        public TextView  item_dijia;
    }

}
