/*
 * Shows new car models in a ListView. Rows are reused through a holder stored as the row's tag.
 * Each row shows a title, publish time and image, plus a price-inquiry button that opens
 * InqueryCarActivity with the model's price URL. Day or night colours are applied on every getView
 * call. setDatas replaces the list reference, and addNewDatas appends to whichever list is
 * current.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.model.NewcarModel;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页新车型ListView适配器
 */
public class HomeNewCarModelAdapter extends BaseAdapter {

	/**
	 * 数据
	 */
	private List<NewcarModel.Newcar> datas = new ArrayList<>();

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 构造方法
	 *
	 * @param context 上下文
	 */
	public HomeNewCarModelAdapter(Context context) {
		this.context = context;
	}

	@Override public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int i) {
		return datas.get(i);
	}

	@Override public long getItemId(int i) {
		return i;
	}

	@Override public View getView(int position, View convertView,
		ViewGroup viewGroup) {
		final HolderView viewholder;
		// A row is inflated and its views looked up only when there is no recycled row. A recycled
		// row brings its holder back from the tag.
		if (convertView == null) {
			viewholder = new HolderView();
			convertView =
				LayoutInflater.from(context).inflate(R.layout.item_new_car_model, null);

			viewholder.item_zj = (TextView)convertView.findViewById(R.id.tv_title);
			viewholder.tv_inquery_price = (TextView)convertView.findViewById(R.id.tv_inquery_price);
			viewholder.image_view = (DraweeView)convertView.findViewById(R.id.image_view);
			viewholder.tv_item_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(viewholder);
		} else {
			viewholder = (HolderView) convertView.getTag();
		}
		final NewcarModel.Newcar m = (NewcarModel.Newcar) getItem(position);
		// A null entry skips content binding, but the theme below is still applied.
		if (m != null) {
			viewholder.item_zj.setText(m.getTitle());
			// The URL is captured per bind, so a recycled row's button opens the current model's
			// page.
			final String url = m.getPriceUrl();
			viewholder.tv_inquery_price.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View view) {
					Intent in = new Intent(context, InqueryCarActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					in.putExtra("url", url);
					context.startActivity(in);
				}
			});
			viewholder.tv_item_time.setText(m.getPub());
			viewholder.image_view.setImageURI(Uri.parse(m.getTitle_pic1()));
		}

		// Each branch sets every themed property, so a recycled row changes theme cleanly.
		if (IsNightFont.GetIsNight()){
			convertView.setBackgroundColor(context.getResources().getColor(R.color.black_light));
			viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.tv_black_title_night));
			viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.tv_black_light));
			viewholder.tv_inquery_price.setBackgroundResource(R.drawable.bg_new_car_model_night);
			viewholder.tv_inquery_price.setTextColor(context.getResources().getColor
				(R.color.main_red_night));
		}else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			viewholder.item_zj.setTextColor(context.getResources().getColor(R.color.car_sign_tv_color));
			viewholder.tv_item_time.setTextColor(context.getResources().getColor(R.color.register_text_sms));
			viewholder.tv_inquery_price.setBackgroundResource(R.drawable.bg_new_car_model);
			viewholder.tv_inquery_price
				.setTextColor(context.getResources().getColor(R.color.main_red));
		}
		return convertView;
	}

	/**
	 * Holds the row views looked up once when the row is inflated.
	 */
	static final class HolderView {
		TextView item_zj;
		TextView tv_inquery_price;
		DraweeView image_view;

		TextView tv_item_time;
	}

	/**
	 * The list starts empty, so getCount is 0 and addNewDatas works before this is first called.
	 */
	public void setDatas(List<NewcarModel.Newcar> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addNewDatas(List<NewcarModel.Newcar> datas) {
		// Appends to the current list, which after setDatas is the caller's own list.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}
}
