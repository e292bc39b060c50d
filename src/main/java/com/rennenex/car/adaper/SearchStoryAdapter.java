/*
 * Backs a ListView of article search results. setData stores the given list, addNewDatas appends
 * to it, and getView fills each row with the title, source, publish date and cover image through a
 * ViewHolder cached in the row's tag. Cover images load through Glide with a placeholder and disk
 * caching, and colors follow the night flag read at bind time. Because mDatas starts null, setData
 * with a non-null list must come before addNewDatas.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennenex.car.R;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.List;

public class SearchStoryAdapter extends BaseAdapter {

    private List<SearchStoryModel.Story> mDatas;
    private final Context mContext;

    public SearchStoryAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Until setData is called the adapter reports zero rows.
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
        // Only a brand-new row is inflated and has its views looked up; a recycled one reuses the
        // holder from its tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hometop, parent, false);

            holder.item_zj = (TextView) convertView.findViewById(R.id.tv_item_swipe_title);
            holder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_item_swipe_detail);
            holder.image_view = (RatioImageView) convertView.findViewById(R.id.image_view);
            holder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
            convertView.setTag(holder);


        }else {

            holder = (ViewHolder) convertView.getTag();
        }


        SearchStoryModel.Story story = mDatas.get(position);
        // For a null entry nothing is rebound, so a recycled row keeps its previous content.
        if (story !=null){
            holder.item_zj.setText(story.getTitle());

            // Source and date each get a fixed text prefix; a source "X" shows as the editor
            // prefix followed by "X".
            holder.item_swipe_detail.setText("编辑：" + story.getSource());
            holder.tv_item_time.setText("发布于" + story.getStory_date());

            // Glide shows the placeholder at once and replaces it when the picture arrives;
            // DiskCacheStrategy.ALL keeps it on disk for later binds.
            Glide.with(mContext).load(story.getTitle_pic2()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.loading_img).into(holder.image_view);

            //判断白天黑夜切换字体颜色
            if (IsNightFont.GetIsNight()){

                holder.item_zj.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
                holder.item_swipe_detail.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                holder.tv_item_time.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
                // All colors are set in both branches because a recycled row may arrive with the
                // other theme's colors.
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));


            }else {

                holder.item_zj.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                holder.item_swipe_detail.setTextColor(mContext.getResources().getColor(R.color.app_version_text));
                holder.tv_item_time.setTextColor(mContext.getResources().getColor(R.color.tv_black));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            }

        }




        return convertView;



    }




    public void addNewDatas(List<SearchStoryModel.Story> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();

    }

    public void setData(List<SearchStoryModel.Story> pStories) {

        // Stores the caller's list itself rather than a copy, so later addNewDatas calls also grow
        // the caller's list.
        mDatas = pStories;
        notifyDataSetChanged();

    }

    class ViewHolder {
        public RatioImageView image_view;
        public TextView item_zj;
        public TextView item_swipe_detail;
        public TextView tv_item_time;

    }
}
