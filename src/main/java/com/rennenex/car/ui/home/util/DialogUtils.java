/*
 * Shows one of three fixed dialog layouts in an AlertDialog set to 63% of the screen width, and
 * lets a caller close it or react when it goes away. Each public show method inflates its layout
 * and passes the view to showCstomDialog, which keeps the newest dialog in a field so
 * closeDialog_all can dismiss it. The dismiss callback forwards to whichever DismissListener is
 * set at the moment the dialog closes.
 */
package com.rennenex.car.ui.home.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.rennenex.car.R;

/**
 * 自定义弹出对话框
 * */
public class DialogUtils {
	private Context context;// 上下文

	private AlertDialog dialog;// 对话框

	/* 提供外部使用的消息移除接口 */
	public interface DismissListener {
		void removeMessage();
	}

	private DismissListener dimissListener;

	public DialogUtils(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The width is changed after show(), and context must be an Activity because of the cast that
	 * reads its window manager. For example, a 1080-pixel-wide display gives (int)(1080*0.63) =
	 * 680.
	 */
	private void showCstomDialog(View myView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		dialog = builder.create();
		dialog.setView(myView);
		dialog.show();

		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.63); // 宽度为屏幕的63%
		dialog.getWindow().setAttributes(p); // 设置生效
		dialog.getWindow().setWindowAnimations(
				R.style.dialog_style); // 添加动画
		
		// The listener field is read when the dialog closes, not when it is built, so a listener
		// set after show still receives removeMessage.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(dimissListener != null){
					dimissListener.removeMessage();
				}
			}
		});
	}
	
	/**
	 * Only the most recently shown dialog can be closed here, since each show call replaces the
	 * field.
	 */
	public void closeDialog_all() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/* 设置消失接口 */
	public void setOnDismissListener(DismissListener listener) {
		dimissListener = listener;
	}

	public void showDialog_shao() {
		View view = View.inflate(context, R.layout.dialog_wezishao, null);
		showCstomDialog(view);
	}

	public void showDialog_sucess() {
		View view = View.inflate(context, R.layout.dialog_chenggong, null);
		showCstomDialog(view);
	}
	
	public void showDialog_duo(){
		View view = View.inflate(context, R.layout.dialog_duo, null);
		showCstomDialog(view);
	}
}
