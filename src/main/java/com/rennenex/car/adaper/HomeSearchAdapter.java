/*
 * Binds search-result stories into rows that all share one single-image layout, caching each row's
 * child views in a holder stored as the view tag. The backing list is replaced by setDatas,
 * extended by addNewDatas or emptied in place by ClearALL, and each of these is followed by a
 * refresh. Colours follow the global night-mode flag on every bind.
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
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so the list shows no rows until data arrives; after setDatas it is the
     * caller's own list, so ClearALL and addNewDatas change that list too.
     */
    private List<SearchStoryModel.Story> datas = new ArrayList<>();

    public HomeSearchAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final HolderView viewholder;
        // There is only one view type, so any recycled convertView carries a HolderView tag and
        // the cast in the else branch holds.
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hometop, null);
            viewholder.item_zj = (TextView) convertView.findViewById(R.id.tv_item_swipe_title);
            viewholder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_item_swipe_detail);
            viewholder.image_view = (RatioImageView) convertView.findViewById(R.id.image_view);
            viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }

        final SearchStoryModel.Story m = (SearchStoryModel.Story) getItem(position);
        if (m != null) {
            viewholder.item_zj.setText(m.getTitle());
            viewholder.item_swipe_detail.setText(m.getSource());
            viewholder.tv_item_time.setText(m.getStory_date());
            // Loads the story's second title picture; the placeholder replaces whatever image a
            // recycled row was showing until the load finishes.
            Glide.with(BaseApplication.mContext)
                    .load(m.getTitle_pic2())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.loading_img)
                    .into(viewholder.image_view);
        }
        // Both branches set every coloured view, so a row recycled from the other mode is fully
        // restyled.
        if (IsNightFont.GetIsNight()) {
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
        } else {
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.app_version_text));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    public void setDatas(List<SearchStoryModel.Story> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Clears the list in place rather than swapping in a new one, so the object handed to setDatas
     * ends up empty as well.
     */
    public void ClearALL() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addNewDatas(List<SearchStoryModel.Story> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    static final class HolderView {
        TextView item_zj;
        TextView item_swipe_detail;
        TextView tv_item_time;
        RatioImageView image_view;
    }
}
