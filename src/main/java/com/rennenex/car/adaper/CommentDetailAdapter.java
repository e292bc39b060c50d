/*
 * Shows a comment thread in a RecyclerView. Row 0 is the top-level comment, and each later row n
 * is bound from the reply list at index n-1. Callers hand over data with setDatas, then grow the
 * reply list with addNewDatas or addFirst. Each of these calls rebinds every row through
 * notifyDataSetChanged. While binding, rows take day or night colours from IsNightFont, and their
 * like buttons are wired to PriseSubmit, which sends a GET request and, on success, posts an
 * UpdataListEvent on EventBus. Tapping a reply passes its author, id, text and the comment's story
 * id to the registered OnPublishListener.
 */
package com.rennenex.car.adaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CommentDetailModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.messages.UpdataListEvent;
import com.rennenex.car.view.button.LikeButton1;
import com.rennenex.car.view.button.OnLikeListener1;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CommentDetailAdapter extends RecyclerView.Adapter<CommentDetailAdapter.ViewHolder> {

    /**
     * The Activity is used only for resource lookups when colouring replies that contain a quote.
     * Every other binding goes through BaseApplication.mContext.
     */
    private Activity context;
    /**
     * TYPE_COMMENT and TYPE_REPLAY are the values getItemViewType returns, and they pick both the
     * layout and the views the ViewHolder looks up.
     */
    private static final int TYPE_COMMENT=0;
    private static final int TYPE_REPLAY=1;
    private static final int TYPE_NULL=2;
    /**
     * Stays null until setOnPublishListener is called, so the reply click handler checks it before
     * use.
     */
    private OnPublishListener onPublishListener;

    public CommentDetailAdapter(Activity context) {
        this.context = context;
    }

    /**
     * Header data for row 0. It must be set before any row binds, because initComment reads it and
     * reply clicks take their story id from it.
     */
    private CommentDetailModel.DataBean.FirstBean comment;
    /**
     * Kept by reference from setDatas. A null list means zero rows, and the add methods mutate it
     * in place.
     */
    private List<CommentDetailModel.DataBean.ReplayBean> replays;
    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header comment, whatever the list holds. Every other position
        // is a reply.
        if (position==0){
            return TYPE_COMMENT;
        }else {
            return TYPE_REPLAY;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is passed on so the holder looks up only the views its own layout
        // contains.
        View itemView=initView(parent, viewType);
        return new ViewHolder(itemView,viewType);
    }

    private View initView(ViewGroup parent,int viewType) {
        View itemView=null;
        // Any type other than TYPE_COMMENT gets the reply layout. Inflating with attachToRoot
        // false leaves attaching the row to RecyclerView.
        switch (viewType){
            case TYPE_COMMENT:
                itemView= LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.item_comment_detail,parent,false);
                break;
            default:
                itemView= LayoutInflater.from(BaseApplication.mContext).inflate(R.layout.item_comment_replay,parent,false);
                break;
        }
        return itemView;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // The binder is chosen from the same position-to-type rule, and reply rows also need the
        // position to find their reply.
        switch (getItemViewType(position)){
            case TYPE_COMMENT:
                initComment(holder);
                break;
            case TYPE_REPLAY:
                initReplayList(holder,position);

                break;
        }

    }

    private void initReplayList(final ViewHolder holder,int position) {

        // Shifts by one because row 0 is the header, so position 3 binds replays.get(2).
        final CommentDetailModel.DataBean.ReplayBean replay = replays.get(position-1);
        holder.iv_user_icon.setImageURI(replay.getPhoto());
        holder.tv_user_name.setText(replay.getName());
        // A reply containing "//@" quotes an earlier one, and the reply's own words come before
        // the first marker. For "Nice//@Bob: great", nameIndex is 4, so the span gives "Nice" the
        // second_text colour while the quoted tail keeps the view's dimmer third_text colour.
        if (replay.getContent().contains("//@")) {
            int nameIndex=replay.getContent().indexOf("//@");
            SpannableStringBuilder style=new SpannableStringBuilder(replay.getContent());
            if (IsNightFont.GetIsNight()) {
                holder.tv_comment.setTextColor(context.getResources().getColor(R.color.third_text_night));
                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.second_text_night)),0,nameIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                holder.tv_comment.setTextColor(context.getResources().getColor(R.color.third_text));
                //设置指定位置文字的颜色
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.second_text)),0,nameIndex,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_comment.setText(style);
        } else {
            // A reply counts as deleted only when its text equals the placeholder and its status
            // is "delted". Deleted replies get the dimmer third_text colour and all others get
            // second_text.
            if (replay.getContent().equals("该条评论已删除~")&&replay.getStatus().equals("delted")) {
                if (IsNightFont.GetIsNight()) {
                    holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
                } else {
                    holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
                }
            } else {
                if (IsNightFont.GetIsNight()) {
                    holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.second_text_night));
                } else {
                    holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.second_text));
                }
            }

            holder.tv_comment.setText(replay.getContent());
        }

        holder.tv_comment_time.setText(replay.getAdd_time());
        // The like count is shown exactly as the server's string, and the increment below relies
        // on it being numeric.
        holder.tv_comment_like.setText(replay.getLike());
        // Any is_like value other than "no" is treated as liked. The liked branch also tags the
        // button with 1211.
        if (replay.getIs_like().equals("no")){
            holder.btn_comment_like.setLiked(false);
            holder.btn_comment_like.setEnabled(true);
            holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
        }else {
            holder.btn_comment_like.setTag(1211);
            holder.btn_comment_like.setLiked(true);
            holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red));
        }
        // A new listener is set on every bind so it captures this row's reply and holder rather
        // than those of whatever the recycled view showed before.
        holder.btn_comment_like.setOnLikeListener(new OnLikeListener1() {
            @Override
            public void liked(LikeButton1 likeButton) {
                // When logged in, the request is sent and the button is disabled so it can't fire
                // again while the request is pending. The colour and count change at once, before
                // the server answers.
                if (BaseActivity.IS_USER_LOGIN) {
                    PriseSubmit(replay.getId(), holder, false);
                    likeButton.setEnabled(false);
                    holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red));
                    // A count containing 万 (ten thousand) is an abbreviated display string and is
                    // left unchanged. A plain number is parsed and raised by one, so "12" becomes
                    // "13".
                    if (!replay.getLike().contains("万")){
                        int like_num=Integer.parseInt(replay.getLike());
                        like_num++;
                        holder.tv_comment_like.setText(""+like_num);
                    }
                }else {
                    // When not logged in, the toggle the button already made is undone and the
                    // login screen opens. FLAG_ACTIVITY_NEW_TASK is required because the intent is
                    // started from the application context, not from an Activity.
                    holder.btn_comment_like.setLiked(false);
                    holder.btn_comment_like.setEnabled(true);
                    holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
                    Intent intent = new Intent(BaseApplication.mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    BaseApplication.mContext.startActivity(intent);
                }


            }

            // Un-liking sends no request. After a like the button stays disabled unless
            // PriseSubmit reports a failure and re-enables it.
            @Override
            public void unLiked(LikeButton1 likeButton) {

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a reply row starts a reply to it. For a quoted reply only the text
                // before "//@" is passed, e.g. "Nice" from "Nice//@Bob: great". The story id
                // always comes from the header comment, not the reply.
                if (onPublishListener!=null){
                    if (replay.getContent().contains("//@")){
                        String content=replay.getContent().substring(0,replay.getContent().indexOf("//@"));
                        onPublishListener.publish(replay.getName(),replay.getId(),content,comment.getStory_id(),replay.getUser_id());
                    }else {
                        onPublishListener.publish(replay.getName(),replay.getId(),replay.getContent(),comment.getStory_id(),replay.getUser_id());
                    }


                }
            }
        });

        // The dim like-count colour is for unliked replies only; a liked one keeps its red.
        if (IsNightFont.GetIsNight()) {
            if (replay.getIs_like().equals("no")) {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
            }
            // Background and divider colours are reset on every bind because a recycled row may
            // last have been bound in the other mode.
            holder.itemView.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.bg_item_night));
            holder.line1.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line_night));
        } else {
            holder.line1.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line));
            holder.itemView.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.bg_item));
            if (replay.getIs_like().equals("no")) {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
            }
        }
    }

    private void initComment(final ViewHolder holder) {
        // Binds the header row from comment. Unlike the reply binder, it has no quote handling and
        // no click listener.
        holder.iv_user_icon.setImageURI(comment.getPhoto());
        holder.tv_user_name.setText(comment.getName());
        holder.tv_comment.setText(comment.getContent());
        holder.tv_comment_time.setText(comment.getAdd_time());
        holder.tv_comment_like.setText(comment.getLike());
        // replays is non-null here, because getItemCount returns zero rows while it is null. An
        // empty list still gives one header row, with ll_null shown as the placeholder.
        if (replays.size()==0){
            holder.ll_null.setVisibility(View.VISIBLE);
        }else {
            holder.ll_null.setVisibility(View.GONE);
        }
        // As with replies, anything other than "no" counts as liked. The header also switches its
        // liked red to main_red_night in night mode, which reply rows don't do.
        if (comment.getIs_like().equals("no")){
            holder.btn_comment_like.setLiked(false);
            holder.btn_comment_like.setEnabled(true);
            if (IsNightFont.GetIsNight()) {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
            } else {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
            }
        }else {
            holder.btn_comment_like.setTag(1211);
            holder.btn_comment_like.setLiked(true);
            if (IsNightFont.GetIsNight()) {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red_night));
            } else {
                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red));
            }
        }
        holder.btn_comment_like.setOnLikeListener(new OnLikeListener1() {
            @Override
            public void liked(LikeButton1 likeButton) {
                if (BaseActivity.IS_USER_LOGIN) {
                    // The request sent is the same as for replies, with the comment's own id as
                    // the type_id.
                    PriseSubmit(comment.getId(), holder, true);
                    likeButton.setEnabled(false);
                    if (IsNightFont.GetIsNight()) {
                        holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red_night));
                    } else {
                        holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.main_red));
                    }

                    // Same optimistic increment as for replies: a count containing 万 is left as it
                    // is, and a plain number goes up by one.
                    if (!comment.getLike().contains("万")){
                        int like_num=Integer.parseInt(comment.getLike());
                        like_num++;
                        holder.tv_comment_like.setText(""+like_num);
                    }
                }else {
                    holder.btn_comment_like.setLiked(false);
                    holder.btn_comment_like.setEnabled(true);
                    if (IsNightFont.GetIsNight()) {
                        holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
                    } else {
                        holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
                    }

                    Intent intent = new Intent(BaseApplication.mContext, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    BaseApplication.mContext.startActivity(intent);
                }

            }

            @Override
            public void unLiked(LikeButton1 likeButton) {

            }
        });

        // The deleted-comment check is the same as for replies: placeholder text plus status
        // "delted" selects the dim colour.
        if (comment.getContent().equals("该条评论已删除~")&&comment.getStatus().equals("delted")) {
            if (IsNightFont.GetIsNight()) {
                holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
            } else {
                holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
            }
        } else {
            if (IsNightFont.GetIsNight()) {
                holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.second_text_night));
            } else {
                holder.tv_comment.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.second_text));
            }
        }

        // The time, the tv_all heading and both dividers exist only in the header layout, so only
        // this binder colours them.
        if (IsNightFont.GetIsNight()) {
            holder.itemView.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.bg_item_night));
            holder.tv_comment_time.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text_night));
            holder.tv_all.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.first_text_night));
            holder.line.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line_night));
            holder.line2.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line_night));
        } else {
            holder.itemView.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.bg_item));
            holder.tv_comment_time.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
            holder.tv_all.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.first_text));
            holder.line.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line));
            holder.line2.setBackgroundColor(BaseApplication.mContext.getResources().getColor(R.color.line));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so nothing binds before setDatas. Otherwise there is one
        // header plus one row per reply, so 3 replies give 4 rows.
        return replays==null?0:replays.size()+1;
    }

    /**
     * Holds the looked-up views for one row. Fields that belong to the other layout stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView iv_user_icon;
        TextView tv_user_name;
        LikeButton1 btn_comment_like;
        TextView tv_comment_like;
        TextView tv_comment;
        TextView tv_comment_time;
        LinearLayout ll_null;
        TextView tv_all;
        View line;
        ImageView iv_replay;
        View line1;
        View line2;
        /**
         * Only views from the inflated layout are looked up. Header holders fill ll_null, tv_all,
         * line and line2, reply holders fill iv_replay and line1, and each binder touches only its
         * own type's fields.
         */
        public ViewHolder(View itemView,int viewType) {
            super(itemView);
            switch(viewType){
                case TYPE_COMMENT:
                    iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
                    tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                    btn_comment_like = (LikeButton1) itemView.findViewById(R.id.btn_comment_like);
                    tv_comment_like= (TextView) itemView.findViewById(R.id.tv_comment_like);
                    tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                    tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
                    tv_all= (TextView) itemView.findViewById(R.id.tv_all);
                    ll_null= (LinearLayout) itemView.findViewById(R.id.ll_null);
                    line=itemView.findViewById(R.id.line);
                    line2=itemView.findViewById(R.id.line2);
                    break;
                case TYPE_REPLAY:
                    iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
                    tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
                    btn_comment_like = (LikeButton1) itemView.findViewById(R.id.btn_comment_like);
                    tv_comment_like= (TextView) itemView.findViewById(R.id.tv_comment_like);
                    tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
                    tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
                    iv_replay= (ImageView) itemView.findViewById(R.id.iv_replay);
                    line1=itemView.findViewById(R.id.line1);
                    break;
            }
        }
    }

    /**
     * Replaces both the header and the reply list, then rebinds every row. The list is kept by
     * reference, so later add calls change the caller's list as well.
     */
    public void setDatas(CommentDetailModel.DataBean.FirstBean comment,List<CommentDetailModel.DataBean.ReplayBean> replays){
        this.comment = comment;
        this.replays=replays;
        notifyDataSetChanged();
    }

    /**
     * Appends replies at the end. replays must already be a non-null, modifiable list from
     * setDatas.
     */
    public void addNewDatas(List<CommentDetailModel.DataBean.ReplayBean> list){
        replays.addAll(list);
        notifyDataSetChanged();
    }

    public void addFirst(List<CommentDetailModel.DataBean.ReplayBean> list) {
        // Prepends replies, so the new ones take positions 1 onward and the existing replies move
        // down, with the header staying at row 0.
        replays.addAll(0,list);
        notifyDataSetChanged();
    }

    /**
     * Sends a like for a comment or reply id by GET, adding type_id and type=comment to the base
     * URL. The callbacks update the holder captured at bind time.
     */
    private void PriseSubmit(final String id, final ViewHolder holder,final boolean isFirst){

        HttpUtils.executeGet(BaseApplication.mContext, Constants.NET_CAFE_PRISE+"&type_id="+id+"&type=comment",null
                ,new HttpRequestListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result:" + result);
                        BaseMessageModel model = HttpUtils.getBaseModel(result);
                        if (model == null) {
                            ToastUtils.showToast(BaseApplication.mContext, "服务器返回数据异常！");
                        } else {
                            // Only code 200 counts as success. The button stays liked and
                            // disabled, and UpdataListEvent carries the id to EventBus
                            // subscribers.
                            if (model.getCode() == 200) {

                                holder.btn_comment_like.setTag("100");

                                EventBus.getDefault().post(new UpdataListEvent(id,"",true));

                            } else {
                                // Any other code puts the button back to unliked and enabled, with
                                // the day colour, and shows the server's message.
                                holder.btn_comment_like.setLiked(false);
                                holder.btn_comment_like.setEnabled(true);
                                holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
                                ToastUtils.showToast(BaseApplication.mContext, model.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        // A network failure undoes the button the same way and shows a fixed error
                        // toast. The count shown stays as it was raised in liked.
                        holder.btn_comment_like.setLiked(false);
                        holder.btn_comment_like.setEnabled(true);
                        holder.tv_comment_like.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.third_text));
                        LogUtils.d("onFailure："+reason);
                        ToastUtils.showToast(BaseApplication.mContext, "网络异常，点赞失败！");
                    }
                });


    }

    /**
     * Replaces any earlier listener. Passing null turns reply taps into no-ops.
     */
    public void setOnPublishListener(OnPublishListener listener){
        onPublishListener=listener;
    }

    /**
     * Takes the data for replying to a tapped reply: the author's name, the reply id, its text
     * without any quoted part, the header comment's story id and the author's user id.
     */
    public interface OnPublishListener{
        void publish(String name,String id,String content,String story_Id,String user_id);
    }
}
