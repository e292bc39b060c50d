/*
 * Shows a story's comments in a RecyclerView and lets users like them or open their replies. When
 * the list is empty, a single placeholder row takes its place. A like updates the row at once and
 * sends a GET through PriseSubmit, which undoes the button state if the server refuses or the
 * request fails. Tapping a row or its reply area opens CommentDetailActivity with the story id and
 * like count given earlier to setStoryID. setDatas must run before addNewDatas or addFirst,
 * because both call methods on the stored list.
 */
package com.rennenex.car.adaper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CommenListModel;
import com.rennenex.car.ui.common.CommentDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.view.button.LikeButton1;
import com.rennenex.car.view.button.OnLikeListener1;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

	private List<CommenListModel.DataBean.Data> datas;
	private Activity mContext;

	private static final int EMPTY_VIEW = 0;
	private static final int ITEM_VIEW = 1;

	private String story_id;
	private String likeCount;

	public CommentListAdapter(Activity context) {
		mContext = context;
	}

	@Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = initView(parent, viewType);
		return new ViewHolder(itemView, viewType);
	}

	@Override public int getItemViewType(int position) {
		// An empty list makes every position the placeholder type; getItemCount makes that exactly
		// one row. With a null list the count is 0, so this method is not reached.
		return datas.size() < 1 ? EMPTY_VIEW : ITEM_VIEW;
	}

	private View initView(ViewGroup parent, int viewType) {
		View itemView;
		switch (viewType) {
		case EMPTY_VIEW:
			//无数据
			itemView = LayoutInflater.from(mContext).inflate(R.layout.nocomment, parent, false);
			break;
		case ITEM_VIEW:
			//正常加载
		default:
			itemView =
				LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
			break;
		}
		return itemView;
	}

	/**
	 * Holders are recycled, so every visual property is set in both branches of each check below.
	 * Otherwise a row could keep another comment's colours or like state.
	 */
	@Override public void onBindViewHolder(final ViewHolder holder, final int position) {
		if (getItemViewType(position) == ITEM_VIEW) {

			final CommenListModel.DataBean.Data model = datas.get(position);

			holder.iv_user_icon.setImageURI(model.getPhoto());

			holder.tv_user_name.setText(model.getName());
			holder.tv_comment_time.setText(model.getAdd_time());
			holder.tv_comment_like.setText(model.getLike());
			holder.tv_comment_count.setText(model.getReplay());
			holder.tv_comment.setText(model.getContent());
			// Any value other than "no" counts as liked, and the count is shown in red.
			if (model.getIs_like().equals("no")) {
				holder.btn_comment_like.setLiked(false);
				holder.btn_comment_like.setEnabled(true);
				if (IsNightFont.GetIsNight()) {
					holder.tv_comment_like.setTextColor(mContext.getResources().getColor(R.color
						.third_text_night));
				} else {
					holder.tv_comment_like.setTextColor(mContext.getResources().getColor(R.color
						.third_text));
				}
			} else {
				holder.btn_comment_like.setTag(1211);
				holder.btn_comment_like.setLiked(true);
				if (IsNightFont.GetIsNight()) {
					holder.tv_comment_like.setTextColor(mContext.getResources().getColor(R.color
						.main_red_night));
				} else {
					holder.tv_comment_like.setTextColor(mContext.getResources().getColor(R.color
						.main_red));
				}
			}
			// The listener is replaced on each bind and captures this bind's model, holder and
			// position, so a recycled holder never acts on an older comment.
			holder.btn_comment_like.setOnLikeListener(new OnLikeListener1() {
				@Override
				public void liked(LikeButton1 likeButton) {
					// Without a login the tap is undone: the button goes back to unliked, enabled
					// and grey, and the login screen opens. No request is sent.
					if (BaseActivity.IS_USER_LOGIN) {
						PriseSubmit(model.getId(), model, holder);
						// The button stays disabled while the request runs. Only a refusal or
						// failure in PriseSubmit enables it again.
						likeButton.setEnabled(false);
						holder.tv_comment_like.setTextColor(
							mContext.getResources().getColor(R.color.main_red));

						// A count containing 万 is not a plain integer, so parseInt is skipped and
						// the shown text stays as it is. A count of "12" becomes "13" in the view.
						if (!model.getLike().contains("万")) {
							int like_num = Integer.parseInt(model.getLike());

							like_num++;

							holder.tv_comment_like.setText(like_num + "");

							// The new count is also written into the list item, so a later rebind
							// shows 13 rather than 12.
							datas.get(position).setLike(like_num + "");
						}
					} else {
						holder.btn_comment_like.setLiked(false);
						holder.btn_comment_like.setEnabled(true);
						holder.tv_comment_like.setTextColor(
							mContext.getResources().getColor(R.color.third_text));
						Intent intent = new Intent(mContext, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
					}
				}

				@Override
				public void unLiked(LikeButton1 likeButton) {
				}
			});

			// The reply area passes the commenter's name and isShow true. A tap on the rest of the
			// row passes isShow false and no name.
			holder.ll_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//回复列表
					Intent intent = new Intent(mContext, CommentDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.putExtra("comment_count", model.getReplay());
					intent.putExtra("comment_id", model.getId());
					intent.putExtra("user_id", model.getUser_id());//user_id是评论人的id
					intent.putExtra("story_id", story_id);
					intent.putExtra("likecount", likeCount);
					intent.putExtra("name", model.getName());
					intent.putExtra("isShow", true);//对评论回复
					mContext.startActivity(intent);
				}
			});
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//回复列表
					Intent intent = new Intent(mContext, CommentDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.putExtra("comment_count", model.getReplay());
					intent.putExtra("user_id", model.getUser_id());//这个是评论人的id
					intent.putExtra("comment_id", model.getId());
					intent.putExtra("likecount", likeCount);
					intent.putExtra("story_id", story_id);
					intent.putExtra("isShow", false);
					mContext.startActivity(intent);
				}
			});
			// A comment whose text is the fixed placeholder and whose status matches is drawn in
			// the muted third-level colour. Every other comment uses the second-level colour.
			if (model.getContent().equals("该条评论已删除~") && model.getStatus().equals("delted")) {
				if (IsNightFont.GetIsNight()) {
					holder.tv_comment.setTextColor(mContext.getResources().getColor(R.color
						.third_text_night));
				} else {
					holder.tv_comment.setTextColor(
						mContext.getResources().getColor(R.color.third_text));
				}
			} else {
				if (IsNightFont.GetIsNight()) {
					holder.tv_comment.setTextColor(mContext.getResources().getColor(R.color
						.second_text_night));
				} else {
					holder.tv_comment.setTextColor(
						mContext.getResources().getColor(R.color.second_text));
				}
			}
			// The night check runs on every bind, so a theme switch takes effect after the next
			// notifyDataSetChanged.
			if (IsNightFont.GetIsNight()) {
				holder.tv_comment_count.setTextColor(
					mContext.getResources().getColor(R.color.third_text_night));
				holder.ll_count.setBackground(
					mContext.getResources().getDrawable(R.drawable.bg_comment_night));
				holder.itemView.setBackgroundColor(
					mContext.getResources().getColor(R.color.bg_item_night));
				holder.line.setBackgroundColor(
					mContext.getResources().getColor(R.color.line_night));
			} else {
				holder.line.setBackgroundColor(mContext.getResources().getColor(R.color.line));
				holder.itemView.setBackgroundColor(mContext.getResources().getColor
					(R.color.bg_item));
				holder.ll_count.setBackground(
					mContext.getResources().getDrawable(R.drawable.bg_comment));
				holder.tv_comment_count.setTextColor(
					mContext.getResources().getColor(R.color.third_text));
			}
		} else if (getItemViewType(position) == EMPTY_VIEW) {

			if (IsNightFont.GetIsNight()) {
				holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color
					.bg_item_night));
			} else {
				holder.itemView.setBackgroundColor(
					mContext.getResources().getColor(R.color.bg_item));
			}
		}
	}

	/**
	 * Both values are stored as given and forwarded unchanged into every detail intent. They stay
	 * null until this is called.
	 */
	public void setStoryID(String story_id, String likeCount) {
		this.story_id = story_id;
		this.likeCount = likeCount;
	}

	@Override public int getItemCount() {
		// A null list gives 0 rows, an empty list gives 1 (the placeholder) and 5 comments give 5.
		return datas == null ? 0 : datas.size() >= 1 ? datas.size() : 1;
	}

	public void setDatas(List<CommenListModel.DataBean.Data> datas) {
		// The caller's list is kept by reference, so addNewDatas and addFirst change that same
		// list.
		this.datas = datas;
		notifyDataSetChanged();
	}

	public void addNewDatas(List<CommenListModel.DataBean.Data> datas) {
		// This appends to the current list, so setDatas must have supplied a non-null list that
		// supports addAll.
		this.datas.addAll(datas);
		notifyDataSetChanged();
	}

	public void addFirst(List<CommenListModel.DataBean.Data> list) {
		// The new items are prepended in their given order, ahead of the existing ones.
		datas.addAll(0, list);
		notifyDataSetChanged();
	}

	/**
	 * The request URL is the like endpoint with the comment id and the type "comment" appended. A
	 * response code of 200 marks the item liked, so later binds show it red.
	 */
	private void PriseSubmit(String id, final CommenListModel.DataBean.Data item, final ViewHolder holder) {

		HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=comment",
			null, new HttpRequestListener() {
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1) @Override
				public void onSuccess(String result) {
					LogUtils.d("result:" + result);
					BaseMessageModel model = HttpUtils.getBaseModel(result);
					// With no parsable model, the button stays liked and disabled and only a toast
					// is shown.
					if (model == null) {
						ToastUtils.showToast(mContext, "服务器返回数据异常！");
					} else if (model.getCode() == 200) {
						item.setIs_like("yes");
						holder.btn_comment_like.setTag("100");
					} else {
						holder.btn_comment_like.setLiked(false);
						holder.btn_comment_like.setEnabled(true);
						holder.tv_comment_like.setTextColor(
							mContext.getResources().getColor(R.color.third_text));
						ToastUtils.showToast(mContext, model.getMessage());
					}
				}

				@Override public void onFailure(int errCode, String reason) {
					holder.btn_comment_like.setLiked(false);
					holder.btn_comment_like.setEnabled(true);
					holder.tv_comment_like.setTextColor(
						mContext.getResources().getColor(R.color.third_text));
					LogUtils.d("onFailure：" + reason);
					ToastUtils.showToast(mContext, "网络异常，点赞失败！");
				}
			});
	}

	/**
	 * Only the views of the inflated layout's type are looked up; the others stay null. Binding
	 * touches the item fields only for ITEM_VIEW rows.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		SimpleDraweeView iv_user_icon;
		LikeButton1 btn_comment_like;
		TextView tv_user_name, tv_comment, tv_comment_like, tv_comment_time, tv_comment_count;
		LinearLayout ll_count;
		View line;
		RelativeLayout rl_nodata;

		public ViewHolder(View itemView, int viewType) {
			super(itemView);
			switch (viewType) {
			case EMPTY_VIEW:
				rl_nodata = (RelativeLayout) itemView.findViewById(R.id.rl_nodata);
				break;
			case ITEM_VIEW:
				iv_user_icon = (SimpleDraweeView) itemView.findViewById(R.id.iv_user_icon);
				tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
				btn_comment_like = (LikeButton1) itemView.findViewById(R.id.btn_comment_like);
				tv_comment_like = (TextView) itemView.findViewById(R.id.tv_comment_like);
				tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
				tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
				tv_comment_count = (TextView) itemView.findViewById(R.id.tv_comment_count);
				ll_count = (LinearLayout) itemView.findViewById(R.id.ll_count);
				line = itemView.findViewById(R.id.line);
				break;
			default:
				break;
			}
		}
	}
}
