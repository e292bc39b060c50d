/*
 * Lists collected articles in a ListView and lets the user select some of them and delete them on
 * the server. In normal mode a row click opens the article page. SetIs_Edit switches to edit mode,
 * where checkboxes show and a row click toggles the row's checkbox; its listener adds or removes
 * the item's id in tempdeleteposition. Selected rows are drawn at 0.6 alpha, and SetCheckedAll can
 * select every loaded item at once. DeleteCollenction sends all selected ids in one GET request;
 * on code 200 it removes those items from datas, clears the selection and may tell the handler
 * that the list is empty.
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
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CollectionModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.me.collection.MyCollectionsActivity;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
    private Context context;
    private List<CollectionModel.Data>  datas = new ArrayList<>();
    /**
     * Edit mode shows checkboxes and makes a row click toggle selection instead of opening the
     * article.
     */
    private boolean Is_Edit;
    /**
     * Select-all state; while it is set, every row bound in edit mode is checked and its id added
     * to the selection.
     */
    private boolean Check_ALL;
    /**
     * Holds item ids, not positions. Each id appears at most once, since every add is guarded by
     * Hasthis.
     */
    private List<String> tempdeleteposition;
    /**
     * Receives MESSAGE_NODATA after a select-all delete has emptied the list.
     */
    private Handler mhandler;

    public MyAdapter(Context context, Handler _handler) {
        this.context = context;
        tempdeleteposition = new ArrayList<>();
        this.mhandler=_handler;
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
        // The id is just the position, so it changes when items are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final HolderView viewholder;
        // A new row looks up its views once and stores the holder in its tag; a recycled row reads
        // the holder back from that tag.
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollection, null);
            viewholder.item_zj = (TextView) convertView.findViewById(R.id.tv_item_swipe_title);
            viewholder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_item_swipe_detail);
            viewholder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_check);
            viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_item_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        // If the entry is null, the content and listeners are skipped, but the theme colors below
        // are still applied.
        final CollectionModel.Data m= (CollectionModel.Data) getItem(position);
        if(m!=null){
            viewholder.item_zj.setText(m.getTitle());
            viewholder.item_swipe_detail.setText("编辑："+m.getAuthor());
            viewholder.tv_item_time.setText(m.getAdd_date());
            viewholder.image_view.setImageURI(Uri.parse(m.getTitle_pic1()));
            // The listener is replaced before setChecked below. That way, checking during binding
            // adds or removes this row's id rather than the id of the row the view showed before.
            // An id already selected is not added twice, so one uncheck removes it.
            viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        if (!Hasthis(position)) {
                            tempdeleteposition.add(datas.get(position).getId());
                        }
                    } else {
                        tempdeleteposition.remove(datas.get(position).getId());
                    }
                }
            });
            viewholder.image_view.setClickable(false);
            if (Is_Edit) {
                viewholder.checkBox.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so it captures this position and holder.
                // The click flips the checkbox, which runs the checked listener to update the
                // selection, and it sets the fade directly.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Hasthis(position)) {
                            viewholder.checkBox.setChecked(false);
                            v.setAlpha(1);
                        } else {
                            viewholder.checkBox.setChecked(true);
                            v.setAlpha((float) 0.6);
                        }
                    }
                });
                // Outside select-all, the checkbox is set from the selection, so a recycled view
                // shows this item's state rather than the previous one's.
                if (!Check_ALL) {
                    if (Hasthis(position)) {
                        viewholder.checkBox.setChecked(true);
                    } else {
                        viewholder.checkBox.setChecked(false);
                    }
                } else {
                    // With Check_ALL set, each row is checked as it is bound and its id selected,
                    // also when the recycled box was already checked and so fires no change.
                    if (!Hasthis(position)) {
                        tempdeleteposition.add(m.getId());
                    }
                    viewholder.checkBox.setChecked(true);
                }
            } else {
                // Normal mode replaces any edit-mode click listener left on a recycled view with
                // one that opens this item's article page.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent in=new Intent(context, ArticledDetailActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        in.putExtra("title",m.getTitle());
                        in.putExtra("url",m.getUrl());
                        context.startActivity(in);
                    }
                });
                viewholder.checkBox.setVisibility(View.GONE);
            }
            // The fade is recomputed on every bind, so a recycled view does not keep the previous
            // row's alpha.
            if(Hasthis(position)){
                convertView.setAlpha((float) 0.6);
            }else {
                convertView.setAlpha(1);
            }
        }

        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(this.context.getResources().getColor(R.color.black_light));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black_light));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.tv_black_light));
        } else {
            convertView.setBackgroundColor(this.context.getResources().getColor(R.color.white));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.car_sign_tv_color));
            viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.register_text_sms));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.app_version_text));


        }

        return convertView;
    }

    /**
     * Scans the selection in a line, comparing ids with equals; position must be a valid index
     * into datas.
     */
    private boolean Hasthis(int position) {
        boolean Has = false;
        for (String i : tempdeleteposition) {
            if (datas.get(position).getId().equals(i)) {
                Has = true;
                break;
            }
        }
        return Has;
    }

    /**
     * Keeps the caller's list object itself, so later appends and deletes change that list. The
     * selection is left as it is.
     */
    public void setDatas(List<CollectionModel.Data> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void addNewDatas(List<CollectionModel.Data> datas){
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * Turning select-all off drops the selection. Turning it on selects every loaded item, bound or
     * not, but does not notify; rows show checked only when they are next bound.
     */
    public void SetCheckedAll(boolean ck) {
        Check_ALL = ck;
        tempdeleteposition.clear();
        if (Check_ALL) {
            for (CollectionModel.Data d : datas) {
                tempdeleteposition.add(d.getId());
            }
        }
    }

    /**
     * Switching mode either way drops the selection and rebinds, so checkboxes and click behavior
     * change at once.
     */
    public void SetIs_Edit(boolean ck) {
        Is_Edit = ck;
        tempdeleteposition.clear();
        notifyDataSetChanged();
    }

    //删除全选或单个
    public void DeleteCollenction() {
        // Does nothing outside edit mode; in edit mode, both select-all states lead to the same
        // delete.
        if (Is_Edit) {
            if (!Check_ALL) {
                DeleteCollection();
            } else {
                DeleteCollection();
            }
        }
    }
    //删除收藏
    private void DeleteCollection() {
        // With nothing selected, only a toast is shown and no request is made.
        if (tempdeleteposition.size() == 0) {
            ToastUtils.showToast(context, "没有要删除的数据！");
        } else {
            // Ids are joined with commas and the trailing comma is cut off: ids "12" and "15" give
            // "12," then "12,15," and finally "12,15".
            String type_id="";
            for(String i:tempdeleteposition){
                type_id=type_id+i+",";
            }
            if (tempdeleteposition.size() > 0) {
                type_id=type_id.substring(0,type_id.length() - 1);
            }
            // The type is fixed to story. The request's outcome is reported to the user by toast.
            HttpUtils.executeGet(context, Constants.DELETE_COLLECTION + "&type=story&type_id="+type_id, null, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess"+result);
                    BaseMessageModel model=HttpUtils.getBaseModel(result);
                    // Only code 200 changes local data; any other code shows the server's message
                    // and keeps the selection.
                    if (model.getCode()==200){
                        for(String i:tempdeleteposition){
                            // For each selected id, list entries with that id are removed by
                            // index. A single notify afterwards rebinds the list.
                            for (int n=0;n<datas.size();n++){
                                if(datas.get(n).getId().equals(i)){
                                    datas.remove(n);
                                }
                            }
                        }
                        ToastUtils.showToast(context,"删除成功！");
                        notifyDataSetChanged();
                        // The selection is cleared only after the removal loop, since that loop
                        // reads it.
                        tempdeleteposition.clear();
                        // MESSAGE_NODATA goes to the handler only for a select-all delete that left
                        // no item.
                        if(Check_ALL && datas.size()==0){
                            mhandler.sendEmptyMessage(MyCollectionsActivity.MESSAGE_NODATA);
                        }
                    }else {
                        ToastUtils.showToast(context,model.getMessage());
                    }
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    // On failure the list and the selection stay as they were, so the same delete
                    // can be sent again.
                    LogUtils.d("onFailure"+reason);
                    ToastUtils.showToast(context,reason);
                }
            });
        }
    }

    /**
     * Views of one row, kept in the row view's tag so recycled rows skip findViewById.
     */
    final static class HolderView {
        TextView item_zj;
        TextView item_swipe_detail;
        DraweeView image_view;
        CheckBox checkBox;
        TextView tv_item_time;
    }
}
