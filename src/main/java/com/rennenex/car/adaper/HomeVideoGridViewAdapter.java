/*
 * Renders HomeVideoColumn.Data entries as recycled grid cells, and starts WebVideoActivity with
 * the entry's url and id when a cell is tapped. The backing list starts as an empty ArrayList. It
 * is replaced by the constructor's list when that list is non-null, or by setDatas, and
 * addNewDatas then appends to that same list. Day or night colors are applied to each cell on
 * every bind.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.HomeVideoColumn;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频栏目网格: 封面、时长、标题、播放数. 点一格打开视频详情.
 */
public class HomeVideoGridViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * The empty default keeps getCount and addNewDatas working when the constructor receives null.
     */
    private List<HomeVideoColumn.Data> datas = new ArrayList<>();

    public HomeVideoGridViewAdapter(List<HomeVideoColumn.Data> datas, Context context) {
        this.context = context;
        if (datas != null) {
            // The caller's list is kept, not copied, so the caller's later changes and addNewDatas
            // act on one shared list.
            this.datas = datas;
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final HolderView viewholder;
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_column_grid, parent, false);
            viewholder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            viewholder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            viewholder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            viewholder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        // Declared final so the click listener below reads the entry bound at this moment.
        final HomeVideoColumn.Data m = (HomeVideoColumn.Data) getItem(position);
        if (m != null) {
            viewholder.item_title.setText(m.getTitle());
            if (!TextUtils.isEmpty(m.getTime())) {
                // Visibility is set on both paths because a recycled cell may have hidden the time
                // view.
                viewholder.video_time.setVisibility(View.VISIBLE);
                viewholder.video_time.setText(m.getTime());
            } else {
                viewholder.video_time.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(m.getBase_count())) {
                // A base_count of "1200" displays as "1200次播放". An empty count clears the text so
                // a reused cell shows no stale number.
                viewholder.tv_num.setText(m.getBase_count() + "次播放");
            } else {
                viewholder.tv_num.setText("");
            }
            if (!TextUtils.isEmpty(m.getTitle_pic1())) {
                viewholder.image_view.setImageURI(Uri.parse(m.getTitle_pic1()));
            }
            // 每次绑定都换监听, 复用的格子打开的是它现在显示的视频
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and
                    // EXCLUDE_FROM_RECENTS keeps the video page out of the recent tasks list.
                    // setFlags replaces any flags the intent already had.
                    context.startActivity(new Intent(context, WebVideoActivity.class)
                            .putExtra("title", "视频详情")
                            .putExtra("url", m.getUrl())
                            .putExtra("canshare", true)
                            .putExtra("videoid", m.getId())
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }
        // Background and text colors are reapplied on each bind, so a cell reused across a mode
        // switch picks up the current mode.
        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            viewholder.item_title.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.tv_num.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.item_title.setTextColor(context.getResources().getColor(R.color.tv_black));
            viewholder.tv_num.setTextColor(context.getResources().getColor(R.color.register_text_sms));
        }
        return convertView;
    }

    /**
     * 保存调用方的 list 本身, addNewDatas 往里追加
     */
    public void setDatas(List<HomeVideoColumn.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addNewDatas(List<HomeVideoColumn.Data> datas) {
        // Appends to whatever list is currently held, which may be the caller's own list object.
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * The holder is kept in the view tag so the view lookups happen once per inflated cell.
     */
    static final class HolderView {
        DraweeView image_view;
        TextView video_time;
        TextView item_title;
        TextView tv_num;
    }
}
