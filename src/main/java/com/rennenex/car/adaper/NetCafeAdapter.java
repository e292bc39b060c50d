/*
 * Backs a list of articles: each row shows a picture, title, summary, view count, column badge and
 * like count, and offers like, collect, share and open actions. getView builds a fresh row for
 * every position and binds one WKData item. Taps on the like and collect controls send GET
 * requests through HttpUtils and, where the shown code updates the item, write the new state back
 * into the shared list so later rebinds show it. Tapping a row starts ArticledDetailActivity and
 * records the tapped position, which the host can read through getMposition.
 */
package com.rennenex.car.adaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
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
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.internetcafes.NetCarShowActivity;
import com.rennenex.car.ui.login.LoginActivity;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

public class NetCafeAdapter extends BaseAdapter {

	/**
	 * Host activity; the share button casts it to NetCarShowActivity, so the adapter must be
	 * hosted by that activity.
	 */
	private Activity mContext;
	/**
	 * Held by reference: updateListView swaps it, AddAll appends into it, and like, collect and
	 * row taps change its items in place.
	 */
	private List<NetShowModel.WKData> list;
	/**
	 * Position of the last row tapped to open its article; stays -1 until any row is opened.
	 */
	private int mposition=-1;

	private Handler handler = new Handler() {};

	public NetCafeAdapter(Activity mContext,
			List<NetShowModel.WKData> list) {
		this.mContext = mContext;
		this.list = list;
	}

	/**
	 * Lets the host find which item was last opened, for example to refresh its view count on
	 * return.
	 */
	public int getMposition() {
		return mposition;
	}

	/**
	 * Replaces the backing list with the caller's list rather than copying items, then redraws.
	 */
	public void updateListView(List<NetShowModel.WKData> lst){
        this.list = lst;
        notifyDataSetChanged();;
    }

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the index, so ids shift when the list is replaced or items are added.
		return position;
	}

	/**
	 * Appends to whichever list is current, which may be a list the caller also holds, then
	 * redraws.
	 */
	public void AddAll(List<NetShowModel.WKData> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, including any like, collect and view-count changes made by taps.
	 */
	public List<NetShowModel.WKData> GetAll() {
		return this.list;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are never recycled: view tags carry per-item like/collect state.
		convertView = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_viewpager_list,
					null);
			// Every call inflates a new row and holder, so the like and collect tags below always
			// start as null for a freshly bound row.
			holder = new ViewHolder();
			holder.ivPic = (DraweeView) convertView
					.findViewById(R.id.iv_title_pic);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_exper_name);

			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.img_title = (TextView) convertView
					.findViewById(R.id.img_top_title);
			holder.ck_collection = (ImageView) convertView.findViewById(R.id.ck_collect);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_prise);

			holder.tv_share = (ImageView) convertView.findViewById(R.id.tv_share);

			holder.tv_title=(TextView) convertView.findViewById(R.id.item_title);
			convertView.setTag(holder);

		}else {

			holder = (ViewHolder) convertView.getTag();
		}


		// Captured as final so the click listeners below act on this row's item.
		final NetShowModel.WKData model = list.get(position);
		boolean isadd=true;
		// A collected item ("yes") starts with isadd false, so the first tap on the star removes
		// it; anything else starts with isadd true, so the first tap adds it.
		if(model.getCollection().equals("yes")){
			isadd=false;
			holder.ck_collection.setBackgroundResource(R.mipmap.collect2_selected_icon);
		}else{
			isadd=true;
			if(IsNightFont.GetIsNight()){
				holder.ck_collection.setBackgroundResource(R.drawable.collect2_normal_night_icon);
			}else{
				holder.ck_collection.setBackgroundResource(R.mipmap.collect2_normal_icon);
			}
		}
		///设置点赞数量
		holder.tv_price.setText(model.getIslike_count());
		holder.tv_title.setText(model.getTitle());
		// Copied into a final for the listener; LoadData may still override it from the view tag
		// after a previous tap.
		final boolean finalIsadd = isadd;
		holder.ck_collection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoadData(v, model.getId(), finalIsadd, position);
			}
		});

		holder.tv_price.setOnClickListener(new View.OnClickListener() {
			@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
			@Override
			public void onClick(View v) {
				// A null tag means the item was not liked when bound and has not been tapped
				// since; the tag set below blocks a second like until the row is rebuilt.
				if(v.getTag()==null){
					Drawable drawable=mContext.getResources().getDrawable(R.drawable.articlelike_selected_icon);
					((TextView) v).setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
					String islike_count= model.getIslike_count();
					// Counts that contain the ten-thousand unit are left as shown; only plain
					// numbers are bumped locally, for example "12" becomes "13" on screen and in
					// the item.
					if(!islike_count.contains("万")){
						int priseCount=Integer.valueOf(islike_count) ;
						priseCount = priseCount + 1;
						((TextView) v).setText("" + priseCount);
						list.get(position).setIslike_count("" + priseCount);
					}
					// The request is sent whatever the server later answers; the icon, count and
					// "yes" flag are set locally before any response.
					PriseSubmit(model.getId());
					v.setTag(1111);
					list.get(position).setIslike("yes");
				}
			}
		});

		// Each of eleven recognised strings selects one column background; any other value leaves
		// the layout's default background.
		if(!TextUtils.isEmpty(model.getColumnscolor())){

			if(model.getColumnscolor().equals("5a93f3")){
				holder.img_title.setBackgroundResource(R.mipmap.column1);
			}else if(model.getColumnscolor().equals("7f99fb")){
				holder.img_title.setBackgroundResource(R.mipmap.column2);
			}
			else if(model.getColumnscolor().equals("8b7868")){
				holder.img_title.setBackgroundResource(R.mipmap.column3);
			}else if(model.getColumnscolor().equals("24d0c5")){
				holder.img_title.setBackgroundResource(R.mipmap.column4);
			}else if(model.getColumnscolor().equals("34bce9")){
				holder.img_title.setBackgroundResource(R.mipmap.column5);
			}else if(model.getColumnscolor().equals("38a6fa")){
				holder.img_title.setBackgroundResource(R.mipmap.column6);
			}else if(model.getColumnscolor().equals("80c5bb")){
				holder.img_title.setBackgroundResource(R.mipmap.column7);
			}else if(model.getColumnscolor().equals("89c8cd")){
				holder.img_title.setBackgroundResource(R.mipmap.column8);
			}else if(model.getColumnscolor().equals("f85c5a")){
				holder.img_title.setBackgroundResource(R.mipmap.column9);
			}else if(model.getColumnscolor().equals("fb4341")){
				holder.img_title.setBackgroundResource(R.mipmap.column10);
			}else if(model.getColumnscolor().equals("fdaf3f")){
				holder.img_title.setBackgroundResource(R.mipmap.column11);
			}

		}
		if(!TextUtils.isEmpty(model.getColumns())){

			holder.img_title.setText(model.getColumns());
		}
		// Liked items get the selected icon and a non-null tag, so the like listener above ignores
		// taps on them.
		if(model.getIslike().equals("yes")){
			Drawable drawable=mContext.getResources().getDrawable(R.drawable.articlelike_selected_icon);
			holder.tv_price.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
			holder.tv_price.setTag(111);
		}else{
			Drawable drawable;
			if(IsNightFont.GetIsNight()){
				drawable=mContext.getResources().getDrawable(R.drawable.articlethumbs2_night_icon);
			}else{
				drawable = mContext.getResources().getDrawable(R.drawable.articlethumbs2_normal_icon);
			}
			holder.tv_price.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
		}
		holder.tv_time.setText(model.getStory_date());
		holder.tvName.setText(model.getShort_summary());
		holder.tvNum.setText("" + model.getPv());
		holder.tv_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((NetCarShowActivity) mContext).getPopupWindow(model.getId(), "story", model.getShare());
			}
		});

		// Fresco loads the second title picture URL into the drawee.
		holder.ivPic.setImageURI(Uri.parse(model.getTitle_pic2()));
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, ArticledDetailActivity.class);
				// NEW_TASK with EXCLUDE_FROM_RECENTS opens the detail screen without adding an
				// entry to the recent apps list.
				in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				in.putExtra("title", model.getTitle());
				in.putExtra("url", model.getUrl());
				in.putExtra("isnetcafeshow", true);
				mContext.startActivity(in);
				// Recorded after starting the detail screen so the host can look up the opened
				// item through getMposition.
				mposition=position;
				// Bumps the stored view count from the shown text, for example "40" becomes pv 41;
				// the row's text is not changed until the next rebind.
				if(!TextUtils.isEmpty(""+holder.tvNum.getText().toString())){
					list.get(position).setPv(Integer.valueOf(holder.tvNum.getText().toString())+1);
				}
			}
		});
		// Colours and icons are reapplied on every bind, so a change of night mode shows after the
		// next redraw.
		if(IsNightFont.GetIsNight()){
			holder.tv_share.setImageDrawable(mContext.getResources().getDrawable(R.drawable.chioceshare_night_icon));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.black_light));
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.tv_black_light));


		}else{
			holder.tv_share.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.chioceshare_icon));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			holder.tvNum.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			holder.tv_title.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			holder.tv_price.setTextColor(mContext.getResources().getColor(R.color.tv_black));
			holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.tv_black));
		}




		return convertView;
	}

	/**
	 * Holds the row's child views so each is looked up once per inflated row.
	 */
	class ViewHolder {
		public DraweeView ivPic;
		public TextView tvName;
		public TextView tvNum;
		public TextView img_title;
		public ImageView ck_collection;
		public TextView tv_time;
		public TextView tv_price;
		public ImageView tv_share;
		public TextView tv_title;
	}

	/**
	 * Sends the like for one item; both success and failure are only logged, so a failed request
	 * leaves the local like in place.
	 */
	private void PriseSubmit(final String id){
		final String urlpre=Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=story";
		HttpUtils.executeGet(mContext, urlpre, null, new HttpRequestListener() {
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

	/**
	 * Adds or removes a collection mark when the user is logged in, otherwise opens LoginActivity;
	 * isadd comes from the bound item unless an earlier tap left a tag on the view.
	 */
	private void LoadData(final View view, final String id, boolean isadd, final int position) {

		if (BaseActivity.IS_USER_LOGIN) {

			// Tag 101 means the last request on this view added the item and 201 means it removed
			// it, so repeated taps toggle between adding and removing.
			if (view.getTag() != null) {
				if (view.getTag().equals(101)) {
					isadd = false;
				} else {
					isadd = true;
				}
			}

			if (isadd) {
				HttpUtils.executeGet(mContext, Constants.ADD_COLLECTION + "&type=story&type_id=" + id, null,
						new HttpRequestListener() {
							@Override
							public void onSuccess(String result) {
								LogUtils.d("onSuccess" + result);
								BaseMessageModel model = HttpUtils.getBaseModel(result);
								// Only code 200 changes the icon, tag and item state; any other
								// code shows the server message and leaves everything as it was.
								if (model.getCode() == 200) {
									((ImageView) view).setBackgroundResource(R.mipmap.collect2_selected_icon);
									view.setTag(101);
									list.get(position).setCollection("yes");

								} else {
									ToastUtils.showToast(mContext, model.getMessage());
								}
							}

							@Override
							public void onFailure(int errCode, String reason) {
								LogUtils.d("onFailure" + reason);

								// Network or request failures show the reason and leave the star
								// unchanged.
								ToastUtils.showToast(mContext, reason);
							}
						});
			} else {
				HttpUtils.executeGet(mContext, Constants.DELETE_COLLECTION+ "&type=story&type_id=" + id, null,
						new HttpRequestListener() {
							@Override
							public void onSuccess(String result) {
								LogUtils.d("onSuccess" + result);
								BaseMessageModel model = HttpUtils.getBaseModel(result);
								if (model.getCode() == 200) {
									((ImageView) view).setBackgroundResource(R.mipmap.collect2_normal_icon);
									view.setTag(201);
									// Marking the item "no" makes a later rebind start with isadd
									// true.
									list.get(position).setCollection("no");
								} else {
									ToastUtils.showToast(mContext,
											model.getMessage());
								}
							}

							@Override
							public void onFailure(int errCode, String reason) {
								LogUtils.d("onFailure" + reason);

								ToastUtils.showToast(mContext, reason);
							}
						});
			}
		}else{
			Intent intent = new Intent(mContext, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			mContext.startActivity(intent);
		}
	}
}
