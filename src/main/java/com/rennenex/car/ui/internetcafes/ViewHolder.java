/*
 * Plain holder for one list row's views: text fields, a Fresco DraweeView picture and a collection
 * ImageView, all public and assigned from outside the class.
 */
package com.rennenex.car.ui.internetcafes;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.DraweeView;

final class ViewHolder {
	    public TextView tv_title;
	    public TextView tv_share;
		public TextView tv_time;
	    public TextView tv_price;
		public TextView tvNum;
		public TextView tvName;
	    public TextView img_title;
		public  DraweeView ivPic;
	   public ImageView ck_collection;
	}
