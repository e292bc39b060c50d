/*
 * Binds a list of message rows, each showing a sender avatar and name, a message text, a comment
 * text and a time. It also has an edit mode in which rows are checked for deletion. The caller
 * fills rows through setDatas or addNewDatas, switches modes with SetIs_Edit and SetCheckedAll,
 * then calls DeleteCollenction. Selected row ids live in tempdeleteposition, which getView, the
 * checkbox listener, Hasthis and the delete request all read and change. A tap on a row's left
 * area goes to the ShowEdittext callback, a tap on its right area opens the row's url in
 * ArticledDetailActivity, and a select-all delete that empties the list sends the handler
 * MyNewsActivity.MESSAGE_NODATA.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.MyNewsModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.me.news.MyNewsActivity;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyNewsAdapter extends BaseAdapter{
    /**
     * Starts empty, so getCount is 0 before setDatas; setDatas swaps in the caller's own list,
     * which addNewDatas then appends to.
     */
    private List<MyNewsModel.DataBean.Data> datas=new ArrayList<>();
    private Context context;
    private ShowEdittext showEdittext;
    /**
     * Ids, not positions, of the selected rows; DeleteCollection sends them comma-joined to the
     * server.
     */
    private List<String> tempdeleteposition;
    /**
     * Select-all flag set by SetCheckedAll; SetIs_Edit clears the selection but leaves this flag
     * as it is.
     */
    private boolean Check_ALL;
    /**
     * Edit mode flag: while set, checkboxes show and a tap on the row toggles its selection
     * instead of reaching the left or right area.
     */
    private boolean Is_Edit;
    /**
     * Receives MESSAGE_NODATA after a select-all delete leaves no rows.
     */
    private Handler mhandler;
    public MyNewsAdapter(Context context,Handler mhandler) {
        this.context = context;
        tempdeleteposition=new ArrayList<>();
        this.mhandler=mhandler;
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
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int  position, View convertView, ViewGroup parent) {
        final HolderView viewholder;
        // A new row has its views looked up once and stored as the tag; a recycled row reuses
        // them, so every property below must be set again on each bind.
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_news_me, null);
            viewholder.checkBox =(CheckBox) convertView.findViewById(R.id.checkbox_check);
            viewholder.iv_user_icon = (SimpleDraweeView) convertView.findViewById(R.id.iv_user_icon);
            viewholder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewholder.tv_comment_news = (TextView) convertView.findViewById(R.id.tv_comment_news);
            viewholder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time);
            viewholder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            viewholder.ll_left=(LinearLayout) convertView.findViewById(R.id.ll_left);
            viewholder.ll_right=(LinearLayout) convertView.findViewById(R.id.ll_right);
            viewholder.tv_huifu=(TextView) convertView.findViewById(R.id.tv_huifu);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        final MyNewsModel.DataBean.Data m= (MyNewsModel.DataBean.Data) getItem(position);
        if (m!=null) {
            viewholder.iv_user_icon.setImageURI(Uri.parse(m.getPhoto()));
            viewholder.tv_user_name.setText(m.getName());
            String content=m.getMessage();
            // Messages over 500 characters are cut to the first 500 plus "...", so a 620-character
            // message shows as 503 characters.
            if (m.getMessage().length()>500){
                content=m.getMessage().substring(0,500)+"...";
            }
            // Drops everything from the first "//@" on, so "nice//@bob: hi" shows "nice"; the
            // 500-character cut runs first, so a marker past that point is already gone.
            if (content.contains("//@")) {//截取转发内容
                content = content.substring(0, content.indexOf("//@"));
                    viewholder.tv_comment_news.setText(content);
            }else {
                viewholder.tv_comment_news.setText(content);
            }
            viewholder.tv_comment.setText(m.getContent());
            viewholder.tv_news_time.setText(m.getCreate_time());
            // Copied into a final local so the click listener can capture the shortened text,
            // which is passed to the callback as comm_name.
            final String finalContent = content;
            viewholder.ll_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing until setShowEdittext has supplied a callback.
                    if (showEdittext!=null){
                        showEdittext.show(m.getName(),m.getComm_id(), finalContent ,m.getStory_id(),m.getUser_id());
                    }
                }
            });
            viewholder.ll_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(context, ArticledDetailActivity.class);
                    // NEW_TASK lets the start work from a context that is not an activity;
                    // EXCLUDE_FROM_RECENTS keeps the detail screen out of the recent-apps list.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    in.putExtra("title", "文章详情");
                    in.putExtra("url", m.getUrl());
                    context.startActivity(in);
                }
            });
        // Set before the setChecked calls below, so checks made while binding also add or remove
        // this row's id. A recycled checkbox therefore updates the current item, not the old one.
        // An id already selected is not added twice, so one uncheck removes it.
        viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    if (!Hasthis(position)){
                        tempdeleteposition.add(datas.get(position).getId());
                    }
                }else {
                    // remove(Object) drops the first equal id; unchecking an id that is not in the
                    // list leaves the list unchanged.
                    tempdeleteposition.remove(datas.get(position).getId());
                }
            }
        });
        if (Is_Edit){
            viewholder.checkBox.setVisibility(View.VISIBLE);
            // Cleared after the click listeners above, because setting a listener makes a view
            // clickable; with both areas unclickable, taps reach the row toggle below.
            viewholder.ll_left.setClickable(false);
            viewholder.ll_right.setClickable(false);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle only flips the checkbox; the box's change listener then updates
                    // tempdeleteposition, and the alpha follows the new state.
                    if (Hasthis(position)){
                        viewholder.checkBox.setChecked(false);
                        v.setAlpha(1.0f);
                    }else {
                        viewholder.checkBox.setChecked(true);
                        v.setAlpha(0.6f);
                    }
                }
            });
            // With select-all on, every row bound is checked and its id selected, also when the
            // recycled box was already checked and so fires no change.
            if (!Check_ALL){
                // With select-all off, the box mirrors the selection, which also clears a check
                // left over from the row this view showed before.
                if (Hasthis(position)){
                    viewholder.checkBox.setChecked(true);
                }else {
                    viewholder.checkBox.setChecked(false);
                }
            }else {
                if (!Hasthis(position)){
                    tempdeleteposition.add(m.getId());
                }
                viewholder.checkBox.setChecked(true);
            }
        }else {
            // Outside edit mode the left and right areas take taps again and the checkbox is
            // hidden.
            viewholder.ll_left.setClickable(true);
            viewholder.ll_right.setClickable(true);
            viewholder.checkBox.setVisibility(View.GONE);
            // A row bound in edit mode loses its toggle.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // Selected rows are dimmed to 0.6 alpha; this runs on every bind because a recycled row
        // keeps the alpha of the row it showed before.
        if (Hasthis(position)){
            convertView.setAlpha(0.6f);
        }else {
            convertView.setAlpha(1.0f);
        }
        }
        // A comment whose text equals the placeholder compared here and whose status is "delted"
        // gets the dimmer third text color; any other comment gets the second text color, each in
        // a night or day variant.
        if (m.getContent().equals("该条评论已删除~")&&m.getStatus().equals("delted")){
            if (IsNightFont.GetIsNight()){
                viewholder.tv_comment.setTextColor(context.getResources().getColor(R.color.third_text_night));
            }else {
                viewholder.tv_comment.setTextColor(context.getResources().getColor(R.color.third_text));
            }
        }else {
            if (IsNightFont.GetIsNight()){
                viewholder.tv_comment.setTextColor(context.getResources().getColor(R.color.second_text_night));
            }else {
                viewholder.tv_comment.setTextColor(context.getResources().getColor(R.color.second_text));
            }
        }
        // The same test applies to the message, using getMess_status; a message that fails the
        // test gets the first text color.
        if (m.getMessage().equals("该条评论已删除~")&&m.getMess_status().equals("delted")){
            if (IsNightFont.GetIsNight()){
                viewholder.tv_comment_news.setTextColor(context.getResources().getColor(R.color.third_text_night));
            }else {
                viewholder.tv_comment_news.setTextColor(context.getResources().getColor(R.color.third_text));
            }
        }else {
            if (IsNightFont.GetIsNight()){
                viewholder.tv_comment_news.setTextColor(context.getResources().getColor(R.color.first_text_night));
            }else {
                viewholder.tv_comment_news.setTextColor(context.getResources().getColor(R.color.first_text));
            }
        }
        // Background, time and reply-label colors follow night mode on each bind, so a recycled
        // row never keeps the other theme's colors.
        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            viewholder.tv_news_time.setTextColor(context.getResources().getColor(R.color.third_text_night));
            viewholder.tv_huifu.setTextColor(context.getResources().getColor(R.color.third_text_night));
        }else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.tv_news_time.setTextColor(context.getResources().getColor(R.color.third_text));
            viewholder.tv_huifu.setTextColor(context.getResources().getColor(R.color.third_text));
        }
        return convertView;
    }
    /**
     * Caches each row's view lookups in the row view's tag.
     */
    static final class HolderView {
        SimpleDraweeView iv_user_icon;
        TextView tv_user_name;
        TextView tv_comment_news;
        TextView tv_news_time;
        TextView tv_comment;
        CheckBox checkBox;
        LinearLayout ll_left;
        LinearLayout ll_right;
        TextView tv_huifu;
    }

    /**
     * 判断是否已被选中--->checkbox
     */
    private boolean Hasthis(int position) {
        // Linear scan that compares the row's id with each selected id, so each call costs one
        // pass over the selection.
        for (String templistiten:tempdeleteposition){
            if (datas.get(position).getId().equals(templistiten)){
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the given list object itself and redraws; the selection is left as it is.
     */
    public void setDatas(List<MyNewsModel.DataBean.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    /**
     * Appends to the current list, which after setDatas is the caller's list.
     */
    public void addNewDatas(List<MyNewsModel.DataBean.Data> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * No redraw here, so the caller must refresh. Turning select-all off clears the selection.
     * Turning it on selects every loaded row, bound or not; rows show checked as they are bound.
     */
    public void SetCheckedAll(boolean ck){
        Check_ALL=ck;
        tempdeleteposition.clear();
        if (Check_ALL){
            for (MyNewsModel.DataBean.Data d:datas){
                tempdeleteposition.add(d.getId());
            }
        }
    }
    /**
     * Entering or leaving edit mode always starts with an empty selection and redraws so the
     * checkboxes show or hide.
     */
    public void SetIs_Edit(boolean ck) {
        Is_Edit=ck;
        tempdeleteposition.clear();
        notifyDataSetChanged();
    }


    /**
     * Acts only in edit mode; in that mode the request goes out whether select-all is on or off.
     */
    public void DeleteCollenction() {
        if (Is_Edit){
            if (!Check_ALL){
                DeleteCollection();
            }else {
                DeleteCollection();
            }
        }
    }

    private void DeleteCollection() {
        // An empty selection only shows a toast and sends no request.
        if (tempdeleteposition.size()==0){
            ToastUtils.showToast(context,"没有要删除的数据！");
        }else {
            String type_id = "";
            // Joins the ids with commas and then cuts the last comma, so ids a and b become "a,b,"
            // and then "a,b".
            for (String i: tempdeleteposition) {
                type_id = type_id +i+",";
            }
            if (tempdeleteposition.size() > 0)
                type_id = type_id.substring(0, type_id.length() - 1);
            HttpUtils.executeGet(context, Constants.DELETE_NEWS+"&id="+type_id, null, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess"+result);
                    BaseMessageModel model=HttpUtils.getBaseModel(result);
                    // Only a 200 code removes the selected rows locally, redraws and clears the
                    // selection; any other code shows the server message and keeps the selection.
                    if (model.getCode()==200){
                        for (String i: tempdeleteposition) {//删除已选中的item
                            for (int n=0;n<datas.size();n++){
                                if (datas.get(n).getId().equals(i)) {
                                    datas.remove(n);
                                }
                            }
                        }
                        ToastUtils.showToast(context,"删除成功！");
                        notifyDataSetChanged();
                        tempdeleteposition.clear();
                        // After a select-all delete that left no row, the activity is told through
                        // the handler that no data remains.
                        if (Check_ALL && datas.size()==0){
                            mhandler.sendEmptyMessage(MyNewsActivity.MESSAGE_NODATA);
                        }
                    }else {
                        ToastUtils.showToast(context,model.getMessage());
                    }

                }

                @Override
                public void onFailure(int errCode, String reason) {
                    LogUtils.d("onFailure"+reason);
                    ToastUtils.showToast(context,reason);
                }
            });
        }
    }

    public void setShowEdittext(ShowEdittext showEdittext) {
        this.showEdittext = showEdittext;
    }
    /**
     * Callback for a tap on a row's left area; it gets the row's name, comment id, shortened
     * message, story id and user id.
     */
    public interface ShowEdittext {
        void show(String name, String comm_id, String comm_name, String story_id,String user_id);
    }
}
