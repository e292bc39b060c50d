/*
 * Binds a list of activity entries into list rows, each showing a title, a time, a cover image
 * loaded from a URL, a state badge and a share button. getView reuses recycled rows through a
 * HolderView kept as the view's tag, then rebinds the data, listeners and colours on every call.
 * The share button passes the entry's url, the fixed kind "active" and its share data to the
 * hosting activity, so the context must be a MainActivity or the cast throws. Tapping a row opens
 * WebADActivity for that entry. setDatas replaces the list and addNewDatas appends to it.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.ActivityModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read colours and start the detail screen, and cast to MainActivity for
     * the share popup.
     */
    private Activity context;
    /**
     * Starts empty, so getCount returns 0 until data arrives; setDatas swaps in the caller's list
     * by reference.
     */
    private List<ActivityModel.Data> datas = new ArrayList<>();
    public ActivityAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();

    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids change whenever the list is replaced.
        return i;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        HolderView viewholder;
        // A row is inflated and its children looked up only the first time; recycled rows reuse
        // the cached holder.
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_activity_list, null);
            viewholder.item_zj = (TextView) convertView.findViewById(R.id.item_title);
            viewholder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewholder.btn_share = (Button) convertView.findViewById(R.id.btn_share);
            viewholder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        final ActivityModel.Data m = (ActivityModel.Data) getItem(position);
        if (m != null) {
            // Only the exact string "yes" shows the ended badge and any other value shows the
            // ongoing one; both branches set it, so a recycled row never keeps the old badge.
            if (m.getIs_end().equals("yes")) {
                viewholder.img_state.setBackgroundResource(R.mipmap.end_img);
            }else{
                viewholder.img_state.setBackgroundResource(R.mipmap.ongoing_img);


            }

            viewholder.item_zj.setText(m.getTitle());
            viewholder.tv_item_time.setText(m.getTime());
            viewholder.image_view.setImageURI(Uri.parse(m.getTitle_pic1()));
            // Replaced on every bind so the click captures this row's entry, not the one the
            // recycled view showed before.
            viewholder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) context).getPopupWindow( m.getUrl()+"","active",m.getShare());
                }
            });
        }




        // Re-set on every bind for the same reason; the detail screen gets the title "活动详情", the
        // entry's url and its id as extras.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context,WebADActivity.class).putExtra("title","活动详情").putExtra("url",m.getUrl()).putExtra("activityid",m.getId()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));


            }
        });
    /*
                是否夜间模式
                */
        if (IsNightFont.GetIsNight()) {
            // Every colour is set in both branches, so a recycled row drawn under the other theme
            // is fully repainted.
            viewholder.btn_share.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
        } else {
            viewholder.btn_share.setTextColor(context.getResources().getColor(R.color.tv_black));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.black));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black));
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }


    /**
     * 列表项视图缓存
     */
    static final class HolderView {
        TextView item_zj;
        TextView tv_item_time;
        DraweeView image_view;
        Button btn_share;
        ImageView img_state;
    }

    public void setDatas(List<ActivityModel.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Appends a further page, for example 10 loaded entries plus 10 new ones gives 20 rows, then
     * redraws.
     */
    public void addNewDatas(List<ActivityModel.Data> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

}
