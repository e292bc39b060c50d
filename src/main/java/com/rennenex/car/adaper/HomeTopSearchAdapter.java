/*
 * Shows car-series search matches in one of two row layouts chosen for the whole list: a
 * single-item layout when exactly one series is present, otherwise a list layout with an extra
 * sale-state line. getItemViewType ignores the position and looks only at the list size, and
 * getView asks it about position 0, so every row in a pass uses the same layout. SetIsThree caps
 * the row count at three, updateListView swaps the list and ClearAll empties it in place, and each
 * triggers a refresh. Prices are built from the series' min and max strings.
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
import com.rennenex.car.model.Bseries;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

public class HomeTopSearchAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Holds the caller's list directly, so ClearAll also empties the list the caller passed in.
     */
    private List<Bseries> list = null;
    /**
     * When true, getCount reports three rows however many series the list holds; it is false by
     * default, so all rows are shown.
     */
    private boolean isthree;
    public HomeTopSearchAdapter(Context mContext, List<Bseries> list) {
        this.mContext = mContext;
        this.list = list;
    }
    public void updateListView(List<Bseries> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if(isthree){
            return 3;
        }else{
            return this.list.size();
        }

    }
    public void SetIsThree(boolean is){
        this.isthree=is;
        notifyDataSetChanged();
    }
    public void ClearAll(){
        if(!list.isEmpty()){
            list.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }



    @Override
    public int getItemViewType(int position) {
        // Example: a list of one series gives type 0 at every position, while two or more series
        // give type 1 everywhere.
        if(list.size()==1){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // rows are always inflated anew; recycled views are not reused
        boolean inflateNew = true;
        // Asking about position 0 instead of the current position makes the choice depend only on
        // list size, which gives the same answer getItemViewType gives for any position.
        if(getItemViewType(0)==0) {
            Singleholder holder = null;
            final Bseries bseries = list.get(position);
            if (inflateNew) {
                holder = new Singleholder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_car_single_item, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.title);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.img = (DraweeView) view.findViewById(R.id.image_view);
                view.setTag(holder);
            } else {
                holder = (Singleholder) view.getTag();
            }
            // Fresco's DraweeView loads the image from the URI parsed out of the series' picture
            // string.
            holder.img.setImageURI(Uri.parse(bseries.getCspic()));
            // If either bound is the literal "0.00", a fixed no-quote text replaces the range.
            // Otherwise, for example, min "12.98" and max "20.58" display as "12.98-20.58万".
            if (bseries.getMinprice().equals("0.00") || bseries.getMaxprice().equals("0.00")) {
                holder.price.setText("暂无报价");
            } else {
                holder.price.setText(bseries.getMinprice() + "-" + bseries.getMaxprice() + "万");
            }

            holder.tvTitle.setText(bseries.getShowname());
            if (IsNightFont.GetIsNight()) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.main_red_night));
                // The single layout's holder has no field for the car type view, so it is looked
                // up on each bind just to colour it; its text is left as the layout defines it.
                TextView type = (TextView) view.findViewById(R.id.car_type);
                type.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            } else {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.car_sign_tv_color));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.main_red));
                TextView type = (TextView) view.findViewById(R.id.car_type);
                type.setTextColor(mContext.getResources().getColor(R.color.main_tv_hint));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
        }else{
            ViewHolder holder = null;
            final Bseries bseries = list.get(position);
            if (inflateNew) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(
                        R.layout.item_search_car_item, null);
                holder.tvTitle = (TextView) view.findViewById(R.id.title);
                holder.type = (TextView) view.findViewById(R.id.car_type);
                holder.price = (TextView) view.findViewById(R.id.price);
                holder.img = (DraweeView) view.findViewById(R.id.image_view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.img.setImageURI(Uri.parse(bseries.getCspic()));
            if (bseries.getMinprice().equals("0.00") || bseries.getMaxprice().equals("0.00")) {
                holder.price.setText("暂无报价");
            } else {
                // This is the same range format as the single layout with a further suffix after
                // the unit, and the same "0.00" check applies first.
                holder.price.setText(bseries.getMinprice() + "-" + bseries.getMaxprice() + "万起");
            }
            // Only the list layout shows the sale state, in the type view that its holder caches.
            holder.type.setText(bseries.getSalestate());

            holder.tvTitle.setText(bseries.getShowname());
            if (IsNightFont.GetIsNight()) {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.main_red_night));
                holder.type.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            } else {
                holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.car_sign_tv_color));
                holder.price.setTextColor(mContext.getResources().getColor(R.color.main_red));
                holder.type.setTextColor(mContext.getResources().getColor(R.color.main_tv_hint));
                view.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }
        }
        return view;
    }

    /**
     * ViewHolder
     */
    final static class ViewHolder {
        /**
         * Child views of the list layout's row, including the sale-state view.
         */
        TextView tvTitle;
        TextView price;
        TextView type;
        DraweeView img;
    }
    /**
     * Child views of the single-item row; it has no type field, so that view is found separately
     * in getView.
     */
    final static class Singleholder {
        TextView tvTitle;
        TextView price;
        DraweeView img;
    }

}
