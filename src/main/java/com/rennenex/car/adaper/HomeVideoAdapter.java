/*
 * Binds video entries into rows showing title, count, publish time, duration and thumbnail, and
 * wires two click targets per row. Tapping the row opens WebVideoActivity with the video's URL and
 * id. Tapping the share text asks the hosting activity for a share popup, so the Activity passed
 * in must be a MainActivity. Data is replaced with setDatas or appended with addNewDatas, and
 * colours follow the global night-mode flag on every bind.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.VedioList;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

public class HomeVideoAdapter extends BaseAdapter {
    /**
     * Typed as Activity rather than a plain Context because it both starts activities and is cast
     * to MainActivity in the share handler.
     */
    private Activity context;
    private List<VedioList> datas = new ArrayList<>();

    public HomeVideoAdapter(Activity context) {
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
        // Final so that the click listeners created below can capture the item bound in this call.
        final VedioList m;
        final HolderView viewholder;
        // There is only one view type, so a recycled convertView always carries a HolderView tag.
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_video_list, null);
            viewholder.item_zj = (TextView) convertView.findViewById(R.id.item_title);
            viewholder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_num);
            viewholder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            viewholder.video_time = (TextView) convertView.findViewById(R.id.video_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        m = (VedioList) getItem(position);
        if (m != null) {

               viewholder.video_time.setText(m.getTime());
            viewholder.item_zj.setText(m.getTitle());
            // The item_swipe_detail holder field points at the tv_num view, which receives the
            // base count text.
            viewholder.item_swipe_detail.setText(m.getBase_count());
            viewholder.tv_item_time.setText(m.getPublish_time());
            viewholder.image_view.setImageURI(Uri.parse(m.getTitle_pic1()));
            // Listeners are replaced on every bind, so a recycled row's click targets act on the
            // item it now shows rather than the one it held before.
            viewholder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity)context).getPopupWindow(m.getId(),"vedio",m.getShare());
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // FLAG_ACTIVITY_NEW_TASK starts the player in its own task, and
                // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps that task out of the recent-apps list;
                // canshare is always passed as true.
                context.startActivity(new Intent(context, WebVideoActivity.class)
                        .putExtra("title", "视频详情")
                        .putExtra("url", m.getUrl())
                        .putExtra("canshare", true)
                        .putExtra("videoid", m.getId())
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));

            }
        });
        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
            viewholder.tv_share.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            // tv_player has no holder field, so it is looked up on each bind in order to be
            // coloured.
            TextView player = (TextView) convertView.findViewById(R.id.tv_player);
            player.setTextColor(context.getResources().getColor(R.color.tv_list_night_time));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.register_text_sms));
            TextView player = (TextView) convertView.findViewById(R.id.tv_player);
            player.setTextColor(context.getResources().getColor(R.color.register_text_sms));
            viewholder.tv_share.setTextColor(context.getResources().getColor(R.color.tv_black));
        }
        return convertView;
    }

    /**
     * Keeps the caller's list itself, so later addNewDatas calls append into that same list.
     */
    public void setDatas(List<VedioList> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addNewDatas(List<VedioList> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Child views cached once per inflated row and stored as that row's tag.
     */
    static final class HolderView {
        TextView item_zj;
        TextView item_swipe_detail;
        TextView video_time;
        TextView tv_share;
        TextView tv_item_time;
        DraweeView image_view;
    }
}
