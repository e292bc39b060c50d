/*
 * Shows the column entries of a MoreLiveShowModel in a RecyclerView, one layout per row, with
 * title, publish time, picture, viewer count and a divider. Row colors follow IsNightFont at bind
 * time. A click opens the web player for the item at the row's current position. More entries are
 * appended through addNewDatas, and SetNightDay only forces a full rebind so the current theme is
 * applied.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.model.MoreLiveShowModel;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

public class MoreLiveShowAdapter extends RecyclerView.Adapter<MoreLiveShowAdapter.ViewHolder> {
    private final Context mContext;
    /**
     * With a column list this is the model's own list, not a copy, so addNewDatas appends into the
     * model's data.
     */
    private List<MoreLiveShowModel.DataBean.ColumnDataBean> mData = new ArrayList<>();

    /**
     * liveShow and its getData() must be non-null; only the column list may be absent.
     */
    public MoreLiveShowAdapter(Context context, MoreLiveShowModel liveShow) {
        mContext = context;
        // Without a column list, mData stays empty and the adapter shows zero rows until more are
        // added.
        if (liveShow.getData().getColumnData() != null) {
            mData = liveShow.getData().getColumnData();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so getItemViewType is not overridden and the view type
        // is ignored.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_more_liveshow, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MoreLiveShowModel.DataBean.ColumnDataBean columnData = mData.get(position);
        holder.item_title.setText(columnData.getTitle());
        holder.item_time.setText(columnData.getPublish_time());
        // The picture is set straight from the parsed URL string with setImageURI.
        holder.item_image.setImageURI(Uri.parse(columnData.getTitle_pic()));
        holder.item_count.setText(columnData.getBase_count());
        holder.line.getId();

        if (IsNightFont.GetIsNight()) {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            holder.item_time.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            // The count text is white in both themes; only the title, time and divider colors
            // change.
            holder.item_count.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.listview_diver_night));
        } else {
            holder.item_title.setTextColor(mContext.getResources().getColor(R.color.filter_car_bg_unpress));
            holder.item_time.setTextColor(mContext.getResources().getColor(R.color.main_tv_hint));
            holder.item_count.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.listview_diver));
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The flag is not stored. Rows take their colors from IsNightFont when they are rebound.
     */
    public void SetNightDay(boolean isNight) {
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows and rebinds all of them.
     */
    public void addNewDatas(List<MoreLiveShowModel.DataBean.ColumnDataBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView item_title, item_time, item_count;
        ImageView item_image;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_time = (TextView) itemView.findViewById(R.id.item_time);
            item_count = (TextView) itemView.findViewById(R.id.item_count);
            item_image = (ImageView) itemView.findViewById(R.id.item_image);
            line = itemView.findViewById(R.id.line);
            // One listener per holder, set when it is created. It reads getLayoutPosition at click
            // time, so a recycled holder opens the item it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreLiveShowModel.DataBean.ColumnDataBean dataBean = mData.get(getLayoutPosition());
                    // Launches the web player the same way LiveShowAdapter does for its web rows:
                    // platform as type, the URL, sharing allowed, and a new task kept out of
                    // recents.
                    mContext.startActivity(new Intent(mContext, WebLiveShowActivity.class)
                            .putExtra("type", dataBean.getPlatform())
                            .putExtra("url", dataBean.getUrl())
                            .putExtra("canshare", true)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                }
            });
        }
    }
}
