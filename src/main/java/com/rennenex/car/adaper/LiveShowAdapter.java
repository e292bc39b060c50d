/*
 * Feeds a RecyclerView with the video list of a LiveShowModel, followed by one footer row.
 * getItemCount reports the list size plus one, and getItemViewType marks the position equal to the
 * list size as the footer. Creating views, the ViewHolder's view lookups and binding all branch on
 * those two types. A list row shows one video and opens a web player or an article page when
 * clicked; the footer's button hands off to the LoadMore callback, and the caller appends the next
 * page through addNewDatas. Both kinds of row pick day or night colors from IsNightFont each time
 * they are bound, so a theme switch shows only after a rebind.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.LiveShowModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.List;

public class LiveShowAdapter extends RecyclerView.Adapter<LiveShowAdapter.ViewHolder> {
    //数据源
    private LiveShowModel mData = null;
    //上下文
    private Context mContext;

    //最后一个Item是"加载更多"，为true时隐藏
    private boolean isHind = false;
    /**
     * View types: 0 for a video row and 1 for the single footer row after the list;
     * getItemViewType returns no other value.
     */
    private static final int TYPE_LIST = 0;
    private static final int TYPE_LAST = 1;

    /**
     * The context is used for resources, Glide and starting activities, while layouts are inflated
     * from BaseApplication.mContext. mData stays null until setData; while it is null getItemCount
     * is zero, so no binding code reads it.
     */
    public LiveShowAdapter(Context context){
        mContext=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = initView(parent, viewType);
        return new ViewHolder(itemView, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        //列表之后的最后一条是"加载更多"
        if (position == mData.getData().getVedio_list().size()) {
            // With 5 videos, positions 0 to 4 are list rows and position 5 is the footer.
            return TYPE_LAST;
        }
        return TYPE_LIST;
    }

    /**
     * Returns null for an unknown type, but only the two type constants reach this method.
     */
    private View initView(ViewGroup parent, int viewType) {
        View itemView = null;
        switch (viewType) {
            case TYPE_LIST: {
                itemView = LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.item_live, parent, false);
                break;
            }
            case TYPE_LAST: {
                itemView = LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.item_live_bottom, parent, false);
                break;
            }

            default:
                break;
        }
        return itemView;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type is recomputed from the position rather than read from the holder; both come
        // from getItemViewType, so they agree.
        switch (getItemViewType(position)) {
            case TYPE_LIST: {
                initList(holder, position);
                break;
            }
            case TYPE_LAST: {
                initBottom(holder);
                break;
            }

            default:
                break;
        }


    }

    private void initList(ViewHolder holder, int position) {
        // The position here is always below the list size, because the footer position is routed
        // to initBottom.
        final LiveShowModel.DataBean.VedioListBean mode = mData.getData().getVedio_list().get(position);
        holder.tv_title.setText(mode.getTitle());
        holder.tv_anchor.setText("主播：" + mode.getAnchor());
        holder.tv_basecount.setText(mode.getBase_count() + "人观看");
        holder.tv_columns.setText(mode.getColumns());
        // Glide caches on disk and shows living_img until the picture arrives, so a recycled row
        // does not keep showing the previous item's picture meanwhile.
        Glide.with(mContext).load(mode.getTitle_pic())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.living_img).into(holder.iv_image);
        // Status "直播" gets the living icon and "回看" the lookback icon; any other value, null
        // included, gets the trailer icon.
        if ("直播".equals(mode.getStatus())) {
            holder.iv_status.setImageResource(R.drawable.living_icon);
        } else if ("回看".equals(mode.getStatus())) {
            holder.iv_status.setImageResource(R.drawable.lookback_icon);
        } else {
            holder.iv_status.setImageResource(R.drawable.trailer_icon);
        }
        // The cast requires the tv_columns background to be a GradientDrawable. Its 2-pixel stroke
        // is then recolored to match that theme's text color for the column.
        GradientDrawable myGrad = (GradientDrawable) holder.tv_columns.getBackground();
        if (IsNightFont.GetIsNight()) {
            holder.ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.item_textview_title));


            holder.tv_anchor.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            holder.tv_basecount.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            holder.tv_columns.setTextColor(mContext.getResources().getColor(R.color.main_red_night));

            myGrad.setStroke(2, mContext.getResources().getColor(R.color.main_red_night));
        } else {
            holder.ll_bg.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.filter_car_bg_unpress));
            holder.tv_anchor.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            holder.tv_basecount.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            holder.tv_columns.setTextColor(mContext.getResources().getColor(R.color.main_bottom_item_ck));

            myGrad.setStroke(2, mContext.getResources().getColor(R.color.main_bottom_item_ck));
        }
        // A recycled row keeps the click listener set for an earlier item, so turning clicking off
        // is what stops an item with no URL from opening the earlier item's page.
        if (TextUtils.isEmpty(mode.getUrl())) {
            holder.ll_bg.setClickable(false);
        } else {
            holder.ll_bg.setClickable(true);
            holder.ll_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "yizhibo" and "youku" open the web player with the platform and URL, and
                    // "story" opens the article page. Any other platform does nothing on click.
                    if ("yizhibo".equals(mode.getPlatform()) || "youku".equals(mode.getPlatform())) {
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                        // Activity, and EXCLUDE_FROM_RECENTS keeps the new task out of the
                        // recent-apps list.
                        mContext.startActivity(new Intent(mContext, WebLiveShowActivity.class)
                                .putExtra("type", mode.getPlatform())
                                .putExtra("url", mode.getUrl())
                                .putExtra("canshare", true)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                    } else {
                        if ("story".equals(mode.getPlatform())) {
                            Intent in = new Intent(mContext, ArticledDetailActivity.class);
                            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            // The article page gets the fixed title "直播预告", not the video's own
                            // title.
                            in.putExtra("title", "直播预告");
                            in.putExtra("url", mode.getUrl());
                            mContext.startActivity(in);
                        }
                    }
                }
            });
        }

    }

    /**
     * GONE hides the more button and frees its space; the footer's other views, lines and texts
     * still show and are still themed below.
     */
    private void initBottom(ViewHolder holder) {
        if (isHind) {
            holder.ll_more.setVisibility(View.GONE);
        } else {
            holder.ll_more.setVisibility(View.VISIBLE);
        }
        // The listener is set again on every bind. With no LoadMore registered, a click does
        // nothing.
        holder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(load!=null){
                    load.getMoreData();
                }
            }
        });
        if (IsNightFont.GetIsNight()) {
            holder.RL.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            holder.ll_more.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_more_night));
            holder.line1.setBackgroundColor(mContext.getResources().getColor(R.color.black_little_diver));
            holder.line2.setBackgroundColor(mContext.getResources().getColor(R.color.black_little_diver));
            holder.line3.setBackgroundColor(mContext.getResources().getColor(R.color.black_little_diver));
            holder.text1.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            holder.text4.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            holder.text5.setTextColor(mContext.getResources().getColor(R.color.tv_list_night_time));
            holder.text3.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
            holder.text6.setTextColor(mContext.getResources().getColor(R.color.tv_black_title_night));
        } else {
            holder.RL.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            holder.ll_more.setBackground(mContext.getResources().getDrawable(R.drawable.bg_live_more_day));
            holder.line1.setBackgroundColor(mContext.getResources().getColor(R.color.listview_diver));
            holder.line2.setBackgroundColor(mContext.getResources().getColor(R.color.listview_diver));
            holder.line3.setBackgroundColor(mContext.getResources().getColor(R.color.listview_diver));
            holder.text1.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            holder.text4.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            holder.text5.setTextColor(mContext.getResources().getColor(R.color.register_text_sms));
            holder.text3.setTextColor(mContext.getResources().getColor(R.color.filter_car_bg_unpress));
            holder.text6.setTextColor(mContext.getResources().getColor(R.color.filter_car_bg_unpress));
        }
    }

    /**
     * isHind is read only when the footer is bound, and no notify happens here, so the change
     * shows on the footer's next bind.
     */
    public void hindLoadMore(boolean isHind) {
        //传入true表示隐藏最后一条"加载更多"
        this.isHind = isHind;
    }

    @Override
    public int getItemCount() {
        // Ten videos give eleven items; the extra item is the footer.
        return mData == null ? 0 : mData.getData().getVedio_list().size() + 1;
    }

    /**
     * Replaces the whole model and rebinds every row, footer included.
     */
    public void setData(LiveShowModel model) {
        mData = model;
        notifyDataSetChanged();
    }

    /**
     * Appends into the list held by the current model, so setData must have supplied a model
     * first. The footer moves down to the new end of the list.
     */
    public void addNewDatas(List<LiveShowModel.DataBean.VedioListBean> datas) {
        mData.getData().getVedio_list().addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Only the fields for the view type passed in are looked up, and the other group stays null,
     * so each binder must touch only its own type's fields.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_bg, ll_more;
        TextView tv_title, tv_anchor, tv_basecount, tv_columns;
        RatioImageView iv_image;
        ImageView iv_status;

        RelativeLayout RL;
        ImageView line1, line2, line3;
        TextView text1, text3, text4, text5, text6;

        public ViewHolder(View itemView, int viewType) {
            super(itemView);
            switch (viewType) {
                case TYPE_LIST: {
                    ll_bg = (LinearLayout) itemView.findViewById(R.id.ll_bg);
                    tv_title = (TextView) itemView.findViewById(R.id.tv_title);
                    iv_image = (RatioImageView) itemView.findViewById(R.id.iv_image);
                    iv_status = (ImageView) itemView.findViewById(R.id.iv_status);
                    tv_anchor = (TextView) itemView.findViewById(R.id.tv_anchor);
                    tv_basecount = (TextView) itemView.findViewById(R.id.tv_basecount);
                    tv_columns = (TextView) itemView.findViewById(R.id.tv_columns);
                    break;
                }
                case TYPE_LAST: {

                    RL = (RelativeLayout) itemView.findViewById(R.id.RL);
                    ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
                    line1 = (ImageView) itemView.findViewById(R.id.line1);
                    line2 = (ImageView) itemView.findViewById(R.id.line2);
                    line3 = (ImageView) itemView.findViewById(R.id.line3);
                    text1 = (TextView) itemView.findViewById(R.id.text1);
                    text3 = (TextView) itemView.findViewById(R.id.text3);
                    text4 = (TextView) itemView.findViewById(R.id.text4);
                    text5 = (TextView) itemView.findViewById(R.id.text5);
                    text6 = (TextView) itemView.findViewById(R.id.text6);
                    break;
                }

                default:
                    break;
            }

        }
    }

    /**
     * Set through setOnLoadMore and may stay null; initBottom checks for that before calling it.
     */
    private LoadMore load;

    public void setOnLoadMore(LoadMore load){
        this.load=load;
    }
    /**
     * Callback run when the footer's more button is clicked; whoever implements it loads the next
     * page and passes it to addNewDatas.
     */
    public interface LoadMore{
        public void getMoreData();
    }
}
