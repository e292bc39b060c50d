/*
 * Shows car-config filter options as a grid of checkboxes and tracks the checked ones in cardatas.
 * Each check or uncheck is sent to the given Handler as a Message: what 1 with the option as obj
 * for added, and what 2 for removed. After SetIsSUV, the option whose value is exactly "SUV"
 * cannot be checked together with any option whose value contains "SUV". RetSet makes the next
 * rebuild uncheck everything and empty cardatas, and that reset holds until a new check calls
 * Invalidate.
 */
package com.rennenex.car.adaper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.model.CarConfigModel;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rendavel.projectutils.logutils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterCarConfigGridViewAdapter extends BaseAdapter {

	private Context mcontext;
	private List<CarConfigModel.Data> data;
	private List<CarConfigModel.Data> cardatas;
	private Handler handler;
	private boolean IsSuv;
	private boolean clearall;

	public FilterCarConfigGridViewAdapter(List<CarConfigModel.Data> data, Context mcontext,
		Handler handler) {
		this.data = data;
		this.mcontext = mcontext;
		this.handler = handler;
		cardatas = new ArrayList<>();
	}

	@Override public int getCount() {
		return data.size();
	}

	@Override public Object getItem(int i) {
		return data.get(i);
	}

	@Override public long getItemId(int i) {
		return i;
	}

	@Override public View getView(final int i, View view, ViewGroup viewGroup) {
		// A new view is inflated on every call and convertView is not reused. The checked state
		// therefore comes only from cardatas.
		view = LayoutInflater.from(mcontext).inflate(R.layout.item_filter_car, null);
		TextView tv = (TextView) view.findViewById(R.id.ck_tv);
		tv.setText(data.get(i).getName());

		if (IsNightFont.GetIsNight()) {
			((CheckBox) view).setBackgroundResource(R.drawable.filter_car_button_bg_night);
		} else {
			((CheckBox) view).setBackgroundResource(R.drawable.filter_car_button_bg);
		}

		// Checks are restored before the listener is attached, so restoring sends no message and
		// adds nothing to cardatas.
		for (CarConfigModel.Data cdata : cardatas) {
			if (cdata.equals(data.get(i))) {
				((CheckBox) view).setChecked(true);
			}
		}
		((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					// A check made after a reset ends it, so later rebuilds keep this check.
					Invalidate();
					Message msg = new Message();
					msg.what = 1;
					msg.obj = data.get(i);
					handler.sendMessage(msg);
					cardatas.add(data.get(i));

					// In SUV mode, checking "SUV" drops every more specific SUV option, and
					// checking any other option drops "SUV".
					if (IsSuv) {
						LogUtils.d("======IsSuv=======");
						//如果点击的是全部SUV
						if (data.get(i).getValue().equals("SUV")) {

							removeAllSuv();
						} else {
							removeCheckAllSuv();
						}
					}
				} else {
					Message msg = new Message();
					msg.what = 2;
					msg.obj = data.get(i);
					handler.sendMessage(msg);
					// The first element equal to this option is removed.
					cardatas.remove(data.get(i));
				}
			}
		});

		// This runs after the listener is attached. A box restored as checked therefore fires an
		// uncheck, sending a what 2 message, before cardatas is emptied.
		if (clearall) {
			((CheckBox) view).setChecked(false);
			cardatas.clear();
		}

		return view;
	}


	/**
	 * 判断是否存在全部SUV
	 */
	private boolean IsCheckAllSuv(){
		for (CarConfigModel.Data data : cardatas) {
			if (data.getValue().equals("SUV")){
				return true;
			}
		}
		return false;

	}

	private void removeCheckAllSuv(){
		// The loop stops right after the removal, so the iterator is not advanced over a changed
		// list.
		for (CarConfigModel.Data data : cardatas) {
			if (data.getValue().equals("SUV")){
				cardatas.remove(data);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = data;
				handler.sendMessage(msg);

				// Rebuilding the views unchecks the removed "SUV" box, because restoring reads
				// cardatas.
				notifyDataSetChanged();
				break;
			}
		}
	}

	private void removeAllSuv(){
		// Matches are gathered first and removed after the loop, because removing while iterating
		// cardatas would throw. For example, a value such as "small SUV" is dropped, but "SUV"
		// itself is kept.
		List<CarConfigModel.Data> tempcardatas = new ArrayList<>();
		for (CarConfigModel.Data data : cardatas) {
			//选中全部SUV时，去掉具体的SUV选项
			if (data.getValue().contains("SUV") && !data.getValue().equals("SUV")){
				tempcardatas.add(data);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		}
		cardatas.removeAll(tempcardatas);
		notifyDataSetChanged();
	}

	public void SetIsSUV() {
		// No method turns SUV mode off again.
		IsSuv = true;
	}

	/**
	 * Clears every option as the views are rebuilt, until the next option is checked.
	 */
	public void RetSet() {
		clearall = true;
		notifyDataSetChanged();
	}

	public void Invalidate() {
		clearall = false;
	}
}
