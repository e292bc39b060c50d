/*
 * Lists collected car series, each showing a name, a price range and an image, and in edit mode
 * lets rows be selected and deleted on the server. The selection is a list of series ids, not
 * positions. Hasthis checks a row's id against it, and getView, the checkbox listener, the row
 * click, SetCheckedAll and SetIs_Edit all read or change it. The expected order is
 * SetIs_Edit(true), then selecting rows or calling SetCheckedAll, then DeleteCollenction. The
 * delete sends all selected ids in one GET request together with the adapter's type. On success it
 * removes the matching rows, clears the selection and, after a select-all delete, tells the
 * activity's handler the list is empty.
 */
package com.rennenex.car.adaper;

import android.content.Context;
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
import com.rennenex.car.model.Bseries;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.me.collection.MyCollectionsActivity;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectionBaseAdapter extends BaseAdapter {

    private Context context;
    private List<Bseries> datas;
    /**
     * Select-all flag; getView reads it when binding edit rows, and the delete callback reads it
     * to decide on the empty message.
     */
    private boolean Check_ALL;
    /**
     * In edit mode the checkboxes show and a row tap toggles its selection.
     */
    private boolean Is_Edit;
    /**
     * Selected series ids from getBseries_id, matched by equals in Hasthis.
     */
    private List<String> tempdeleteposition;
    /**
     * Passed as the type query parameter of the delete request.
     */
    private String type="";


    /**
     * Receives MyCollectionsActivity.MESSAGE_NODATA when a select-all delete leaves no rows.
     */
    private Handler mhandler;

    public  CollectionBaseAdapter(Context context,Handler mhandler,String type){
        datas = new ArrayList<>();
        this.context = context;
        tempdeleteposition = new ArrayList<>();
        this.mhandler=mhandler;
        this.type=type;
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
        return i;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final HolderView viewholder;
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mycollection_berser, null);
            viewholder.item_zj = (TextView) convertView.findViewById(R.id.tv_item_swipe_title);
            viewholder.item_swipe_detail = (TextView) convertView.findViewById(R.id.tv_item_swipe_detail);
            viewholder.image_view = (DraweeView) convertView.findViewById(R.id.image_view);
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_check);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        final Bseries m = (Bseries) getItem(position);
        if (m != null) {
            viewholder.item_zj.setText(m.getShowname());
            // Plain string comparison: "12.50" and "20.00" show "12.50-20.00万", while a "0.00" in
            // either value shows "暂无报价" instead.
            if(!m.getMinprice().equals("0.00")&&!m.getMaxprice().equals("0.00")){
                viewholder.item_swipe_detail.setText(m.getMinprice()+"-"+m.getMaxprice() + "万");
            }else{
                viewholder.item_swipe_detail.setText("暂无报价");
            }
            viewholder.image_view.setImageURI(Uri.parse(m.getCspic()));
            // Replaced before any setChecked below, since setChecked fires it. A recycled row then
            // adds or removes this position's id. CompoundButton fires only on a real state
            // change, so checking an already checked box adds nothing. An id already selected is
            // not added twice, so one uncheck removes it.
            viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked){
                        if(!Hasthis(position)){
                            tempdeleteposition.add(datas.get(position).getBseries_id());
                        }
                    }else{
                        tempdeleteposition.remove(datas.get(position).getBseries_id());
                    }
                }
            });

            // Keeps the image from taking taps, so they reach the row view.
            viewholder.image_view.setClickable(false);

            if(Is_Edit){
                viewholder.checkBox.setVisibility(View.VISIBLE);
                // A tap flips the box according to the current selection; setChecked fires the
                // listener above, which updates the id list. Selected rows are dimmed to 0.6.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Hasthis(position)){
                            viewholder.checkBox.setChecked(false);
                            v.setAlpha(1);
                        }else {
                            viewholder.checkBox.setChecked(true);
                            v.setAlpha(0.6f);
                        }

                    }
                });
                // Without select-all, the box mirrors whether the id is selected. With select-all,
                // each bound row is checked and its id selected, also when the recycled box was
                // already checked and so fires no change.
                if(!Check_ALL){
                    if(Hasthis(position)){
                        viewholder.checkBox.setChecked(true);
                    }else {
                        viewholder.checkBox.setChecked(false);
                    }
                }else{
                    if(!Hasthis(position)){
                        tempdeleteposition.add(m.getBseries_id());
                    }
                    viewholder.checkBox.setChecked(true);
                }

            }else{
                viewholder.checkBox.setVisibility(View.GONE);
                // A row bound in edit mode loses its toggle, so the tap goes to the list again.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
            // Alpha follows the selection on every bind, so a recycled row drops the dimming of
            // the row it showed before.
            if(Hasthis(position)){
                convertView.setAlpha(0.6f);
            }else {
                convertView.setAlpha(1);
            }
        }

        /*
        是否夜间模式
        */
        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.main_red_night));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.car_sign_tv_color));
            viewholder.item_swipe_detail.setTextColor(context.getResources().getColor(R.color.main_red));
        }
        return convertView;
    }

    /**
     * Linear scan of the selection, so it costs one equals check per selected id; getView may call
     * it several times per row.
     */
    private boolean Hasthis(int pos){
        boolean ishas=false;
        for(String i:tempdeleteposition){
            if(datas.get(pos).getBseries_id().equals(i)){
                ishas=true;
                break;
            }
        }
        return  ishas;
    }

    /**
     * 列表项视图缓存
     */
    static final class HolderView {
        TextView item_zj;
        TextView item_swipe_detail;

        DraweeView image_view;

        CheckBox checkBox;
    }

    /**
     * Keeps the caller's list by reference and leaves the selection as it is.
     */
    public void setDatas(List<Bseries> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }
    public void addNewDatas(List<Bseries> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }
    /**
     * Nothing is redrawn here, so the boxes change only on the next bind. Turning select-all on
     * selects every loaded row, bound or not; turning it off drops the whole selection.
     */
    public void SetCheckedAll(boolean ck){
        Check_ALL=ck;
        tempdeleteposition.clear();
        if(Check_ALL){
            for(Bseries b:datas){
                tempdeleteposition.add(b.getBseries_id());
            }
        }

    }

    /**
     * Entering or leaving edit mode empties the selection and redraws, so the boxes appear or
     * disappear; Check_ALL keeps its value.
     */
    public void SetIs_Edit(boolean ck){
        Is_Edit=ck;

        tempdeleteposition.clear();

        notifyDataSetChanged();
    }

    /**
     * Acts only in edit mode; with or without select-all, it goes through the same
     * DeleteCollection.
     */
    public void DeleteCollenction(){
        if(Is_Edit){
            if(!Check_ALL){
                DeleteCollection();
            }else{
                DeleteCollection();
            }
        }
    }

    private  void DeleteCollection(){
        // With no selection it only shows a toast and sends no request.
        if(tempdeleteposition.size()==0){
            ToastUtils.showToast(context,"没有要删除的数据！");
        }else{
            // The ids are joined with commas and the last comma is cut off, for example "12" and
            // "34" give "12,34".
            String type_id="";
            for(String i:tempdeleteposition){
                type_id+=i+",";
            }
            if(tempdeleteposition.size()>0){
                type_id=type_id.substring(0,type_id.length()-1);
            }
            // The joined ids and the type are appended to the delete URL as query parameters.
            HttpUtils.executeGet(context, Constants.DELETE_COLLECTION+"&type="+type+"&type_id="+type_id, null, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess"+result);
                    BaseMessageModel model =HttpUtils.getBaseModel(result);

                    // Local rows change only on code 200; any other code shows the server's
                    // message and keeps the rows and the selection.
                    if(model.getCode() == 200){
                        // Drops from datas the rows whose id matches a selected id.
                        for(String i:tempdeleteposition){
                            for(int n=0;n<datas.size();n++){
                                if(datas.get(n).getBseries_id().equals(i)){
                                    datas.remove(n);
                                }
                            }
                        }
                        ToastUtils.showToast(context,"删除成功！");

                        // Redraws before the selection is cleared; the list is redrawn again on
                        // the next bind anyway.
                        notifyDataSetChanged();
                        tempdeleteposition.clear();
                        // After a select-all deletion that left no row, the activity is told the
                        // list is now empty.
                        if(Check_ALL && datas.size()==0){
                            mhandler.sendEmptyMessage(MyCollectionsActivity.MESSAGE_NODATA);
                        }
                    }else{
                        ToastUtils.showToast(context, model.getMessage());
                    }
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    LogUtils.d("onFailure"+reason);
                    ToastUtils.showToast(context, reason);
                }
            });
        }
    }

}
