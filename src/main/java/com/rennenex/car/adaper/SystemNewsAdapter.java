/*
 * Binds system notices to rows showing title, content and time. In edit mode the user can tick
 * rows, and their ids collect in a string list. A row tap goes through setChecked into the
 * checkbox listener, which adds or removes the row's id, and a row stays dimmed while its id is in
 * the list. DeleteCollenction, in edit mode only, sends the collected ids in one GET request. On a
 * 200 code it removes those rows locally and clears the selection. Switching mode through
 * SetIs_Edit always empties the selection.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.SystemNewsModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知列表, 带编辑模式: 编辑时勾选的通知按 id 记在 tempdeleteposition, 删除走 DELETE_NEWS.
 * 非编辑模式下点一行由列表的 OnItemClickListener (SystemNewsFragment) 打开通知的文章页.
 */
public class SystemNewsAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount works before setDatas is called.
     */
    private List<SystemNewsModel.DataBean.ListBean> datas = new ArrayList<>();
    private Context context;
    /**
     * Holds notice ids as strings rather than positions; Hasthis matches rows against them by
     * equals.
     */
    private List<String> tempdeleteposition;
    /**
     * True while edit mode is on; only SetIs_Edit changes it.
     */
    private boolean Is_Edit;
    private Handler mhandler;

    public SystemNewsAdapter(Context context, Handler mhandler) {
        this.context = context;
        tempdeleteposition = new ArrayList<>();
        this.mhandler = mhandler;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HolderView viewholder;
        if (convertView == null) {
            viewholder = new HolderView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_system_news, null);
            viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_check);
            viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_system_news_title);
            viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_system_news_content);
            viewholder.tv_time = (TextView) convertView.findViewById(R.id.tv_system_news_time);
            convertView.setTag(viewholder);
        } else {
            viewholder = (HolderView) convertView.getTag();
        }
        final SystemNewsModel.DataBean.ListBean m = (SystemNewsModel.DataBean.ListBean) getItem(position);
        if (m != null) {
            viewholder.tv_title.setText(m.getTitle());
            viewholder.tv_content.setText(m.getContent());
            viewholder.tv_time.setText(m.getCreate_time());
            // 先换监听再 setChecked, 绑定时的勾选记到这一行的 id 上
            viewholder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // position is the one captured at this bind, so the id is read from datas
                        // at that index when the tick changes.
                        tempdeleteposition.add(datas.get(position).getId());
                    } else {
                        tempdeleteposition.remove(datas.get(position).getId());
                    }
                }
            });
            if (Is_Edit) {
                viewholder.checkBox.setVisibility(View.VISIBLE);
                // In edit mode, a tap anywhere on the row toggles the tick. setChecked fires the
                // checkbox listener, which updates the id list, and the alpha change shows the new
                // state at once.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Hasthis(position)) {
                            viewholder.checkBox.setChecked(false);
                            v.setAlpha(1.0f);
                        } else {
                            viewholder.checkBox.setChecked(true);
                            v.setAlpha(0.6f);
                        }
                    }
                });
                // Brings a recycled checkbox in line with this row's selection. CompoundButton
                // calls the listener only when the checked state actually changes.
                if (Hasthis(position)) {
                    viewholder.checkBox.setChecked(true);
                } else {
                    viewholder.checkBox.setChecked(false);
                }
            } else {
                viewholder.checkBox.setVisibility(View.GONE);
                // 非编辑模式下行不接点击, 由 SystemNewsFragment 的 onItemClick 打开文章页
                convertView.setOnClickListener(null);
                // setOnClickListener marks the view clickable even when given null. A clickable
                // row would consume the touch and the ListView's item click would not fire, so
                // clickable is switched off afterwards.
                convertView.setClickable(false);
            }
            if (Hasthis(position)) {
                // Applied in both modes so a recycled row does not keep the dimming from the row
                // it showed before.
                convertView.setAlpha(0.6f);
            } else {
                convertView.setAlpha(1.0f);
            }
        }
        // Text and background colors are set on every bind so rows follow the current day or night
        // mode.
        if (IsNightFont.GetIsNight()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
            viewholder.tv_title.setTextColor(context.getResources().getColor(R.color.first_text_night));
            viewholder.tv_content.setTextColor(context.getResources().getColor(R.color.second_text_night));
            viewholder.tv_time.setTextColor(context.getResources().getColor(R.color.third_text_night));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            viewholder.tv_title.setTextColor(context.getResources().getColor(R.color.first_text));
            viewholder.tv_content.setTextColor(context.getResources().getColor(R.color.second_text));
            viewholder.tv_time.setTextColor(context.getResources().getColor(R.color.third_text));
        }
        return convertView;
    }

    static final class HolderView {
        CheckBox checkBox;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }

    /**
     * 判断是否已被选中--->checkbox
     */
    private boolean Hasthis(int position) {
        // Linear scan over the ticked ids, comparing by equals. getView calls it twice per row in
        // edit mode and once otherwise.
        for (String templistiten : tempdeleteposition) {
            if (datas.get(position).getId().equals(templistiten)) {
                return true;
            }
        }
        return false;
    }

    public void setDatas(List<SystemNewsModel.DataBean.ListBean> datas) {
        // Replaces the list reference, and later addNewDatas calls append to this same list
        // object.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addNewDatas(List<SystemNewsModel.DataBean.ListBean> datas) {
        this.datas.addAll(datas);
        notifyDataSetChanged();
    }

    /**
     * 进入或退出编辑模式都清空已选并重绘
     */
    public void SetIs_Edit(boolean ck) {
        Is_Edit = ck;
        tempdeleteposition.clear();
        notifyDataSetChanged();
    }

    /**
     * 只在编辑模式下删除
     */
    public void DeleteCollenction() {
        if (Is_Edit) {
            DeleteCollection();
        }
    }

    private void DeleteCollection() {
        // With nothing ticked, only a toast is shown and no request is made.
        if (tempdeleteposition.size() == 0) {
            ToastUtils.showToast(context, "没有要删除的数据！");
        } else {
            // 逗号连接的 id, 如 "3,7"
            String type_id = "";
            for (String i : tempdeleteposition) {
                type_id = type_id + i + ",";
            }
            // Drops the trailing comma: ticked ids 3 and 7 build "3,7," which becomes "3,7".
            type_id = type_id.substring(0, type_id.length() - 1);
            // All ticked ids go in one GET request, appended to DELETE_NEWS as the id parameter.
            HttpUtils.executeGet(context, Constants.DELETE_NEWS + "&id=" + type_id, null, new HttpRequestListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtils.d("onSuccess" + result);
                    BaseMessageModel model = HttpUtils.getBaseModel(result);
                    // Only a 200 code in the response body removes rows. Any other code shows the
                    // server's message and keeps the selection.
                    if (model.getCode() == 200) {
                        // Each ticked id is matched against every row's id, and matching rows are
                        // removed from the held datas list.
                        for (String i : tempdeleteposition) {//删除已选中的item
                            for (int n = 0; n < datas.size(); n++) {
                                if (datas.get(n).getId().equals(i)) {
                                    datas.remove(n);
                                }
                            }
                        }
                        ToastUtils.showToast(context, "删除成功！");
                        notifyDataSetChanged();
                        // The selection is emptied once its rows are gone, so the next delete
                        // starts from nothing ticked.
                        tempdeleteposition.clear();
                    } else {
                        ToastUtils.showToast(context, model.getMessage());
                    }
                }

                @Override
                public void onFailure(int errCode, String reason) {
                    LogUtils.d("onFailure" + reason);
                    // A request failure shows the reason and leaves both the list and the
                    // selection unchanged.
                    ToastUtils.showToast(context, reason);
                }
            });
        }
    }
}
