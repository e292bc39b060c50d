/*
 * Binds a list of NetShowModel.WKData items to list rows, showing title, summary, view count,
 * date, like count, column label and cover image, and wiring each row's controls. Collect toggles
 * and likes are sent to the server as HttpUtils GET requests, and the new state is written back
 * into the list entries so the next getView call draws the same state. Tags on the collect icon
 * and the like counter hold state that changes after binding, because the click closures only
 * capture values from bind time. Tapping a row opens ArticledDetailActivity and records the row in
 * mposition, which callers read through getMposition.
 */
package com.rennenex.car.ui.internetcafes;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

public class NetCafeAdapter extends BaseAdapter {
    private Activity mContext;
    private Fragment mfragment;
    private List<NetShowModel.WKData> list;
    /**
     * Index of the last row the user opened; stays -1 until a row is clicked.
     */
    private int mposition = -1;

    public NetCafeAdapter(Activity mContext, List<NetShowModel.WKData> list, Fragment mfragment) {
        this.mContext = mContext;
        this.list = list;
        this.mfragment = mfragment;
    }
    public int getMposition() {
        return mposition;
    }
    /**
     * Swaps in the given list reference without copying it, so later AddAll calls and in-place
     * edits go into that same list object.
     */
    public void updateListView(List<NetShowModel.WKData> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The list must be non-null from construction on, or every count query throws.
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Appends into the current list instance, which is the one the caller passed in, so the
     * caller's list grows as well.
     */
    public void AddAll(List<NetShowModel.WKData> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Returns the live backing list, including the like, collection and view-count edits made by
     * row clicks.
     */
    public List<NetShowModel.WKData> GetAll() {
        return this.list;
    }
    private Handler handler = new Handler() {

    };
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // rows are never recycled, so tags set on an earlier row can't carry over
        view = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_viewpager_list, null);
            holder = new ViewHolder();
            holder.ivPic = (DraweeView) view.findViewById(R.id.iv_title_pic);
            holder.tvName = (TextView) view.findViewById(R.id.tv_exper_name);
            holder.tvNum = (TextView) view.findViewById(R.id.tv_num);
            holder.img_title = (TextView) view.findViewById(R.id.img_top_title);
            holder.ck_collection = (ImageView) view.findViewById(R.id.ck_collect);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_price = (TextView) view.findViewById(R.id.tv_prise);
            holder.tv_share = (TextView) view.findViewById(R.id.tv_share);
            holder.tv_title = (TextView) view.findViewById(R.id.item_title);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final NetShowModel.WKData model = list.get(i);
        // isad is the action a collect tap takes as of bind time: true means add, false means
        // remove. Example: an item with collection "no" binds with isad true, so the first tap
        // adds it.
        final boolean isad;
        // Any value other than "yes" counts as not collected; getCollection must not return null.
        if (model.getCollection().equals("yes")) {
            isad = false;
            holder.ck_collection.setBackgroundResource(R.mipmap.collect2_selected_icon);
        } else {
            isad = true;
            holder.ck_collection.setBackgroundResource(R.mipmap.collect2_normal_icon);
        }
        holder.tv_price.setText(model.getIslike_count());
        holder.tv_title.setText(model.getTitle());
        holder.ck_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoadData may override isad with the icon's tag, since the captured value goes
                // stale once the first toggle succeeds.
                LoadData(view, model.getId(), isad, i);
            }
        });
        holder.tv_price.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onClick(View view) {
                // A null tag means not yet liked in this row: getView tags liked rows with 111 and
                // this handler tags with 1111 after liking, so each row can be liked only once and
                // never un-liked.
                if (view.getTag() == null) {
                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.like2_seclected_icon);
                    ((TextView) view).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    String islike_count = model.getIslike_count();
                    // Counts containing 万 are abbreviated and not parsed, so only the icon
                    // changes; a plain count such as "41" becomes 42 both on screen and in the
                    // list entry, so a rebind keeps it.
                    if (!islike_count.contains("万")) {
                        int priseCount = Integer.valueOf(islike_count);
                        priseCount++;
                        ((TextView) view).setText("" + priseCount);
                        list.get(i).setIslike_count("" + priseCount);
                    }
                    // The like request goes out whether or not the count could be incremented
                    // locally.
                    PriseSubmit(model.getId());
                    view.setTag(1111);
                    list.get(i).setIslike("yes");
                }


            }
        });
        //标题颜色转换
        if (!TextUtils.isEmpty(model.getColumnscolor())) {
            // Maps each of eleven known column colour strings to a column background; an unmatched
            // value leaves the layout's default background.
            if (model.getColumnscolor().equals("5a93f3")) {
                holder.img_title.setBackgroundResource(R.mipmap.column1);
            } else if (model.getColumnscolor().equals("7f99fb")) {
                holder.img_title.setBackgroundResource(R.mipmap.column2);
            } else if (model.getColumnscolor().equals("8b7868")) {
                holder.img_title.setBackgroundResource(R.mipmap.column3);
            } else if (model.getColumnscolor().equals("24d0c5")) {
                holder.img_title.setBackgroundResource(R.mipmap.column4);
            } else if (model.getColumnscolor().equals("34bce9")) {
                holder.img_title.setBackgroundResource(R.mipmap.column5);
            } else if (model.getColumnscolor().equals("38a6fa")) {
                holder.img_title.setBackgroundResource(R.mipmap.column6);
            } else if (model.getColumnscolor().equals("80c5bb")) {
                holder.img_title.setBackgroundResource(R.mipmap.column7);
            } else if (model.getColumnscolor().equals("89c8cd")) {
                holder.img_title.setBackgroundResource(R.mipmap.column8);
            } else if (model.getColumnscolor().equals("f85c5a")) {
                holder.img_title.setBackgroundResource(R.mipmap.column9);
            } else if (model.getColumnscolor().equals("fb4341")) {
                holder.img_title.setBackgroundResource(R.mipmap.column10);
            } else if (model.getColumnscolor().equals("fdaf3f")) {
                holder.img_title.setBackgroundResource(R.mipmap.column11);
            }
        }
        if (!TextUtils.isEmpty(model.getColumns())) {
            holder.img_title.setText(model.getColumns());
        }
        // getIslike must not return null; the 111 tag makes the like click handler ignore taps on
        // rows already liked.
        if (model.getIslike().equals("yes")) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.like2_seclected_icon);
            holder.tv_price.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
            holder.tv_price.setTag(111);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.like2_normal_icon);
            holder.tv_price.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        holder.tv_time.setText(model.getStory_date());
        holder.tvName.setText(model.getShort_summary());
        holder.tvNum.setText("" + model.getPv());
        // The share tap casts mContext to MainActivity, so this adapter must be hosted by a
        // MainActivity or the tap throws ClassCastException.
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mContext).getPopupWindow(model.getId(), "story", model.getShare());
            }
        });
        // The cover URL string is parsed into a Uri and handed to the Fresco DraweeView to load.
        holder.ivPic.setImageURI(Uri.parse(model.getTitle_pic2()));
        final ViewHolder finalHolder = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(mContext, ArticledDetailActivity.class);
                // FLAG_ACTIVITY_NEW_TASK also allows starting from a non-activity context;
                // EXCLUDE_FROM_RECENTS keeps the detail screen out of the recent tasks list.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                in.putExtra("title", model.getTitle());
                in.putExtra("url", model.getUrl());
                in.putExtra("isnetcafeshow", true);
                mContext.startActivity(in);
                // Recorded so the host can refresh just the opened row when it returns.
                mposition = i;
                // The new view count comes from the displayed text, not the model: "7" on screen
                // stores pv 8, which shows on the next rebind. Non-numeric text makes
                // Integer.valueOf throw.
                if (!TextUtils.isEmpty("" + finalHolder.tvNum.getText().toString())) {
                    list.get(i).setPv(Integer.valueOf(finalHolder.tvNum.getText().toString()) + 1);
                }
            }
        });
        // Colours are set on every bind, so a day/night switch shows after the next
        // notifyDataSetChanged.
        if (IsNightFont.GetIsNight()) {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
        } else {
            view.setBackgroundColor(mContext.getResources().getColor(R.color.white));

            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.tv_black));
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.tv_black));
        }
        return view;
    }

    private void PriseSubmit(String id) {
        // The like is sent without waiting: the counter has already been updated locally, and the
        // response is only logged.
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=story", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result：" + result);
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure：" + reason);
            }
        });
    }

    private void LoadData(final View view, String id, boolean isadd, final int i) {
        // Collecting needs a logged-in user; otherwise the tap only opens LoginActivity.
        if (BaseActivity.IS_USER_LOGIN) {
            // Tag 101 is set after a successful add and 201 after a successful remove, so the tag
            // reflects the latest server-confirmed state: a second tap after adding sees 101 and
            // removes.
            if (view.getTag() != null) {
                if (view.getTag().equals(101)) {
                    isadd = false;
                } else {
                    isadd = true;
                }
            }

            if (isadd) {
                HttpUtils.executeGet(mContext, Constants.ADD_COLLECTION + "&type=story&type_id="+id, null, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess" + result);
                        BaseMessageModel model = HttpUtils.getBaseModel(result);
                        // Only code 200 counts as success; only then are the icon, tag and list
                        // entry changed, so a failed request leaves the row as it was.
                        if (model.getCode() == 200) {
                            ((ImageView) view).setBackgroundResource(R.mipmap.collect2_selected_icon);
                            view.setTag(101);
                            list.get(i).setCollection("yes");
                        } else {
                            // Shows the server's message for non-200 codes; a network failure
                            // shows the failure reason instead.
                            ToastUtils.showToast(mContext, model.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure" + reason);
                        ToastUtils.showToast(mContext, reason);
                    }
                });
            } else {
                // Mirrors the add branch: on code 200 it shows the normal icon, tags 201 and sets
                // collection to "no".
                HttpUtils.executeGet(mContext, Constants.DELETE_COLLECTION + "&type=story&type_id=" + id, null, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("onSuccess" + result);
                        BaseMessageModel model = HttpUtils.getBaseModel(result);
                        if (model.getCode() == 200) {
                            ((ImageView) view).setBackgroundResource(R.mipmap.collect2_normal_icon);
                            view.setTag(201);
                            list.get(i).setCollection("no");
                        } else {
                            ToastUtils.showToast(mContext, model.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("onFailure" + reason);
                        ToastUtils.showToast(mContext, reason);
                    }
                });
            }

        } else {
            // The collect tap is not retried after login; the user must tap again.
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }
}
