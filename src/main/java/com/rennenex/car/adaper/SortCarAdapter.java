/*
 * Shows car brands in a ListView, each row a brand header followed by one child view per series of
 * that brand. getView reuses the row through a ViewHolder, but it clears and rebuilds the series
 * children on each bind, setting price text, picture, background and a tap that opens the series'
 * inquiry page. updateListView swaps in a new list, while ClearAll empties the current one in
 * place. getAlpha maps a text to its first letter or "#".
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.SignCarDetailModel;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

public class SortCarAdapter extends BaseAdapter {

    /**
     * Holds the caller's list itself; getCount needs it non-null.
     */
    private List<SignCarDetailModel.BrandList> list = null;
    private Context mContext;


    public SortCarAdapter(Context mContext, List<SignCarDetailModel.BrandList> list) {
        this.mContext = mContext;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */
    public void updateListView(List<SignCarDetailModel.BrandList> list){
        this.list = list;
        notifyDataSetChanged();
    }


    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public void ClearAll() {
        // clear acts on the same object the caller passed, so the caller's list is emptied as
        // well; a null or already empty list skips the refresh.
        if ((list != null) && (this.list.size() > 0)) {
            list.clear();
            notifyDataSetChanged();
        }

    }

    public View getView(final int position, View view, ViewGroup parent) {
        final SignCarDetailModel.BrandList mContent = this.list.get(position);
        // A brand whose series list is null gets a header but no children.
        final List<SignCarDetailModel.BseriesList> mchlidlist = mContent.getBseriesList();

        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the root's layout_* XML attributes are dropped.
            view = LayoutInflater.from(this.mContext).inflate(
                    R.layout.item_car_detail, null);
            viewHolder.Container = (LinearLayout) view.findViewById(R.id.container);

            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }





        // Header colors are set on every bind because a recycled row may hold the other theme's
        // colors.
        if (IsNightFont.GetIsNight()){

            viewHolder.tvLetter.setBackgroundColor(this.mContext.getResources().getColor(R.color.black_dark));
            viewHolder.tvLetter.setTextColor(this.mContext.getResources().getColor(R.color.tv_black_title_night));


        }else {

            viewHolder.tvLetter.setBackgroundColor(this.mContext.getResources().getColor(R.color.car_diver_color));
            viewHolder.tvLetter.setTextColor(this.mContext.getResources().getColor(R.color.car_sign_tv_color));

        }



        viewHolder.tvLetter.setText(mContent.getName());

        // A recycled row still holds the previous brand's series views; without this, children
        // would pile up from one bind to the next.
        viewHolder.Container.removeAllViews();

         if (mchlidlist!=null){
             for(final SignCarDetailModel.BseriesList bseries : mchlidlist){
                 // Each series view is inflated fresh on every bind, so a brand with N series
                 // inflates N views each time its row is shown.
                 View seriesView=LayoutInflater.from(this.mContext).inflate(
                         R.layout.item_car_item, null);

                 DraweeView mcarimg=(DraweeView) seriesView.findViewById(R.id.image_view);
                 mcarimg.setImageURI(Uri.parse(bseries.getCspic()));

                 // The no-quote text shows only when both prices are exactly "0.00"; min "0.00"
                 // with max "12.00" still prints "0.00-12.00万".
                 if (!(bseries.getMinprice().equals("0.00")&&bseries.getMaxprice().equals("0.00"))) {
                     ((TextView) seriesView.findViewById(R.id.price)).setText(bseries.getMinprice() + "-" + bseries.getMaxprice() + "万");
                 }else{
                     ((TextView) seriesView.findViewById(R.id.price)).setText("暂无报价");
                 }




                 ((TextView) seriesView.findViewById(R.id.title)).setText(bseries.getName());

                 //判断白天黑夜切换字体颜色
                 if (IsNightFont.GetIsNight()){

                     seriesView.setBackgroundColor(this.mContext.getResources().getColor(R.color.black_light));

                 }else {

                     seriesView.setBackgroundColor(this.mContext.getResources().getColor(R.color.white));

                 }

                 seriesView.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                         // Each listener captures its own bseries, so every child opens the title and
                         // URL of its own series.
                         mContext.startActivity(new Intent(mContext, InqueryCarActivity.class).putExtra("title",bseries.getName()).putExtra("url",bseries.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                     }
                 });


                 // Children are stacked in the order of the series list.
                 viewHolder.Container.addView(seriesView);
             }
         }

        return view;

    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     */
    private String getAlpha(String text) {
        // Trims, takes the first character and uppercases it; "audi" gives "A", while a leading
        // digit or Chinese character fails the [A-Z] test and gives "#".
        String sortStr = text.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (!sortStr.matches("[A-Z]")) {
            sortStr = "#";
        }
        return sortStr;
    }

    /**
     * Caches the row's series container and header text so recycled rows skip findViewById.
     */
    static final class ViewHolder {

        LinearLayout Container;

        DraweeView img;
        LinearLayout llCarDetail;
        TextView price;
        TextView tvLetter;
        TextView tvTitle;


    }

}
