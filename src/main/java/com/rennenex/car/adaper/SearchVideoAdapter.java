/*
 * Drives a ListView of video search results with recycled rows. setData swaps in the list,
 * addNewDatas appends to it, and getView shows each video's title, base_count, type label and a
 * picture that Fresco loads from a URI. Night-mode colors are chosen from the flag read during
 * each bind. mDatas is null until setData, which therefore has to run before addNewDatas.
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
import com.rennenex.car.model.SearchVideoModel;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.List;

public class SearchVideoAdapter extends BaseAdapter {

    private List<SearchVideoModel.DataBean.VedioBean> mDatas;
    private final Context mContext;

    public SearchVideoAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so the list stays empty until setData.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in its tag; recycled rows read the
        // holder back.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_video_list, parent, false);

            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.tv_player = (TextView) convertView.findViewById(R.id.tv_player);

            holder.item_image = (DraweeView) convertView.findViewById(R.id.item_image);
            holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
            convertView.setTag(holder);

        }else {


            holder = (ViewHolder) convertView.getTag();
        }

        SearchVideoModel.DataBean.VedioBean video = mDatas.get(position);

        // Null entries are skipped, leaving a recycled row with its old content.
        if (video !=null){
            holder.item_title.setText(video.getTitle());

            holder.tv_player.setText(video.getBase_count());

            holder.item_type.setText(video.getVedio_type());
            // Uri.parse turns the picture address into a URI, and the DraweeView fetches and shows
            // it.
            holder.item_image.setImageURI(Uri.parse(video.getTitle_pic1()));

            //判断白天黑夜切换字体颜色
            if (IsNightFont.GetIsNight()){

                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                holder.tv_player.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_type.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                // Each branch sets all three text colors and the background, so a recycled row
                // never keeps colors from the other theme.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));


            }else {

                holder.item_title.setTextColor(mContext.getResources().getColor(R.color.tv_white));
                holder.tv_player.setTextColor(mContext.getResources().getColor(R.color.tv_white_light));
                holder.item_type.setTextColor(mContext.getResources().getColor(R.color.tv_white_light));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }

        }




        return convertView;
    }


    public void addNewDatas(List<SearchVideoModel.DataBean.VedioBean> datas) {
        // New items go into the same list object passed to setData, which is the caller's own
        // list.
        mDatas.addAll(datas);
        notifyDataSetChanged();

    }

    public void setData(List<SearchVideoModel.DataBean.VedioBean> pVedios) {

        mDatas = pVedios;
        notifyDataSetChanged();

    }

    class ViewHolder {
        public TextView item_title;
        public TextView tv_player;

        public DraweeView item_image;
        public TextView item_type;
    }
}
