/*
 * Feeds HomeOtherModel.Data items into an AdapterView and picks one of two row layouts for each
 * item: a single-image row or a three-image row. getItemViewType decides the layout from the
 * item's image count. getView uses that same answer to choose which layout to inflate, which
 * holder class to keep in the row tag and which fields to bind. Data arrives through setDatas,
 * which replaces the backing list, or addNewDatas, which appends to it, and both trigger a
 * refresh.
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
import com.rennenex.car.model.HomeOtherModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeOtherAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before any data is set; after setDatas this field is the
     * caller's own list.
     */
    private List<HomeOtherModel.Data> datas = new ArrayList<>();

    public HomeOtherAdapter(Context context) {
        this.context=context;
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
        // The position doubles as the id, so ids shift whenever items are inserted ahead of a row
        // or the list is replaced.
        return position;
    }
    @Override
    public int getItemViewType(int position) {
        // items with at least three images use the three-image layout
        if(datas.get(position).getImgs().size()>=3){
            // Type 1 guarantees getImgs() holds indexes 0 to 2, which the three-image branch of
            // getView reads. For example, an item with two images gets type 0 and shows only
            // getTitle_pic1().
            return 1;
        }else{
            return 0;
        }
    }
    /**
     * Must cover both values getItemViewType returns (0 and 1). ListView keeps a separate
     * recycled-view pool per type, so a convertView handed back comes from the same layout and the
     * tag casts in getView match.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        final HomeOtherModel.Data m = datas.get(position);
        if(getItemViewType(position)==0){
            final HolderView viewholder;
            // A null convertView means no recycled row of this type is available; the child views
            // are looked up once and cached in the tag so later binds skip findViewById.
            if (convertView == null) {
                viewholder = new HolderView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_hometop, null);
                viewholder.item_zj = (TextView) convertView.findViewById(R.id.tv_item_swipe_title);
                viewholder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_item_swipe_detail);
                viewholder.image_view = (RatioImageView) convertView.findViewById(R.id.image_view);
                viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
                convertView.setTag(viewholder);
            } else{
                viewholder = (HolderView) convertView.getTag();
            }
            if (m != null){
                viewholder.item_zj.setText(m.getTitle());
                viewholder.item_swipe_detail.setText("编辑："+m.getAuthor());
                viewholder.tv_item_time.setText(m.getPub());
                // The placeholder is applied on every bind so a recycled row does not keep the
                // previous item's picture while the new one loads. DiskCacheStrategy.ALL keeps
                // both the source and the resized image in Glide's disk cache.
                Glide.with(BaseApplication.mContext)
                .load(m.getTitle_pic1())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.loading_img)
                .into(viewholder.image_view);
            }
            // Colours are reapplied on every bind, not only at inflation, because a recycled row
            // may have been styled while the other mode was active.
            if (IsNightFont.GetIsNight()) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
                viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
                viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
                viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black));
                viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.register_text_sms));
                viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.register_text_sms));
            }

        }else{
            final HolderView1 viewholder;
            if (convertView == null) {
                   viewholder = new HolderView1();
                   convertView = LayoutInflater.from(context).inflate(R.layout.item_home_top_threeimg_list, null);
                   viewholder.item_title = (TextView) convertView.findViewById(R.id.item_title);
                   viewholder.item_image0 = (RatioImageView) convertView.findViewById(R.id.item_image0);
                   viewholder.item_image1 = (RatioImageView) convertView.findViewById(R.id.item_image1);
                   viewholder.item_image2 = (RatioImageView) convertView.findViewById(R.id.item_image2);
                   viewholder.item_bianji = (TextView) convertView.findViewById(R.id.item_bianji);
                   viewholder.item_time = (TextView) convertView.findViewById(R.id.item_time);
                   convertView.setTag(viewholder);
              } else{
                   viewholder = (HolderView1) convertView.getTag();
               }
            if (m != null) {
                  viewholder.item_title.setText(m.getTitle());
                  // Indexes 0 to 2 are in range because this branch runs only for items that
                  // getItemViewType marked as having three or more images; images past the third
                  // are not shown.
                  Glide.with(BaseApplication.mContext)
                      .load(m.getImgs().get(0))
                      .diskCacheStrategy(DiskCacheStrategy.ALL)
                      .placeholder(R.mipmap.loading_img)
                      .into(viewholder.item_image0);
                  Glide.with(BaseApplication.mContext)
                          .load(m.getImgs().get(1))
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                           .placeholder(R.mipmap.loading_img)
                           .into(viewholder.item_image1);
                  Glide.with(BaseApplication.mContext)
                           .load(m.getImgs().get(2))
                           .diskCacheStrategy(DiskCacheStrategy.ALL)
                          .placeholder(R.mipmap.loading_img)
                           .into(viewholder.item_image2);
                  viewholder.item_bianji.setText("编辑："+m.getAuthor());
                  // Unlike the single-image row, the publish time here gets a fixed text prefix.
                  viewholder.item_time.setText("发布于"+m.getPub());
              }
            if (IsNightFont.GetIsNight()) {
                  convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
                  viewholder.item_title.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
                  viewholder.item_bianji.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
                  viewholder.item_time.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
              } else {
                  convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                  viewholder.item_title.setTextColor(context.getResources().getColor(R.color.tv_black));
                  viewholder.item_bianji.setTextColor(context.getResources().getColor(R.color.register_text_sms));
                  viewholder.item_time.setTextColor(context.getResources().getColor(R.color.register_text_sms));
              }

        }
        return convertView;
    }
    /**
     * Stores the caller's list rather than a copy, so later addNewDatas calls append into that
     * same list object.
     */
    public void setDatas(List<HomeOtherModel.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items, so their positions and ids stay the same.
     */
    public void addNewDatas(List<HomeOtherModel.Data> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Cached child views of the single-image row layout, stored as the row's tag.
     */
    static final class HolderView {
        TextView item_zj;
        TextView item_swipe_detail;
        TextView tv_item_time;
        RatioImageView image_view;
    }
    /**
     * Cached child views of the three-image row layout; getView casts a tag to this class only for
     * type-1 rows.
     */
    static final class HolderView1 {
        TextView item_title;
        RatioImageView item_image0;
        RatioImageView item_image1;
        RatioImageView item_image2;
        TextView item_bianji;
        TextView item_time;
    }

}
