/*
 * Shows a paged news list with pull-to-refresh and load-more, and lets the user reply to an entry
 * or select and delete entries in an edit mode. init finds the views, adds an empty-list
 * placeholder, builds the adapter and starts the first refresh. It then registers an edit listener
 * with MyNewsActivity that turns edit mode on or off. GetInfo fetches the page named by the shared
 * page counter and, depending on isRefresh, replaces or appends adapter rows. Replies open a popup
 * whose text publishComment checks and posts. One Handler closes dialogs and delays refresh
 * completion, and its queue is cleared on destroy and on dialog dismissal.
 */
package com.rennenex.car.ui.me.news;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MyNewsAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.MyNewsModel;
import com.rennenex.car.ui.home.util.DialogUtils;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.popupwin.PublishPopWin;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyNewsFragment extends BaseFragment implements AdapterView.OnItemLongClickListener, View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate{
    private RelativeLayout rl_bottom_edit;
    private TextView my_collection_delete;
    private MyNewsAdapter mAdapter;
    private BGARefreshLayout mRefreshLayout;
    private InputMethodManager inputManager;
    private ListView mDataLv;
    /**
     * The 1-based page requested next. It is reset to 1 on pull-down, raised on load-more, and
     * lowered again when a load fails so that a retry asks for the same page.
     */
    private int page = 1;
    private RelativeLayout nodata_view;
    private RelativeLayout neterror_refresh;
    /**
     * Holds only the most recently received page. The adapter keeps the accumulated rows.
     */
    private List<MyNewsModel.DataBean.Data> Datass;
    /**
     * Set when the last page had fewer than 10 rows. Once true, load-more requests stop.
     */
    private boolean nodata;

    /**
     * Tells the shared response callbacks whether the pending request came from pull-down (replace
     * rows) or load-more (append rows).
     */
    private boolean isRefresh;
    private static final int CLOSE_DIALOG = 0;//关闭加载框
    /**
     * Handles only CLOSE_DIALOG, but delayed refresh-completion Runnables are also posted to this
     * handler. Clearing its queue therefore cancels those as well.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CLOSE_DIALOG:

                    if (dialogUtils != null) {
                        dialogUtils.closeDialog_all();
                    }
                    break;
            }
        }
    };

    //回复
    private PublishPopWin publishWin;
    private DialogUtils dialogUtils;

    private String user_Name;
    private String comment_Id;
    private String story_Id;
    private String old_Comment;
    private MyNewsActivity.OnCollectionEditListener myNewsEditListener;

    public MyNewsFragment() {
        // Required empty public constructor
    }

    public static MyNewsFragment getInstance(Bundle bundle) {

        MyNewsFragment fragment = new MyNewsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (IsNightFont.GetIsNight()) {
            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red_night));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.black_light));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.black_light));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.black_light));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);
        } else {
            my_collection_delete.setTextColor(getResources().getColor(R.color.main_red));
            neterror_refresh.setBackgroundColor(getResources().getColor(R.color.white));
            nodata_view.setBackgroundColor(getResources().getColor(R.color.white));
            rl_bottom_edit.setBackgroundColor(getResources().getColor(R.color.main_background));
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }
        // An alpha of 160 out of 255 makes the bottom bar about 63% opaque. It is applied after
        // the color change because it acts on the background just set.
        rl_bottom_edit.getBackground().setAlpha(160);
        // The adapter is null until init has built it in setListener.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void init() {

        my_collection_delete = (TextView) v(R.id.my_collection_delete);
        rl_bottom_edit = (RelativeLayout) v(R.id.rl_bottom_edit);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        mDataLv = (ListView) v(R.id.data);
        neterror_refresh = (RelativeLayout) v(R.id.neterror_refresh);
        inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        my_collection_delete.setOnClickListener(this);
        //inflate空布局
        nodata_view = (RelativeLayout) ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.nonews, null);
        nodata_view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        ((ViewGroup)mDataLv.getParent()).addView(nodata_view);
        nodata_view.setVisibility(View.GONE);
        mDataLv.setEmptyView(nodata_view);
        // setListener builds mAdapter and sets the refresh delegate before processLogic starts the
        // first refresh, whose response handling uses both.
        setListener();
        processLogic();
        // Only the exact first-tab title enters edit mode; "refresh" or any other string leaves
        // it.
        myNewsEditListener = new MyNewsActivity.OnCollectionEditListener() {
            @Override
            public void OnCollectionEdit(String type) {
                if (type.equals("个人消息")) {
                    CollectionEdit();
                } else {
                    CollectionRefresh();
                }
            }
        };

        ((MyNewsActivity) getActivity()).SetOnMyNewsEditListener(myNewsEditListener);
    }

    protected void setListener() {
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemLongClickListener(this);
        Datass = new ArrayList<>();
        mAdapter = new MyNewsAdapter(mContext,mhandler);
        // The adapter calls show for a row's reply action. The popup is created once and reused,
        // while the selected comment's details are captured fresh each time.
        mAdapter.setShowEdittext(new MyNewsAdapter.ShowEdittext() {
            @Override
            public void show(final String userName, final String publish_id, final String oldComment, final String story_id, final String user_id) {
                user_Name = userName;
                comment_Id = publish_id;
                story_Id = story_id;
                old_Comment = oldComment;

                if (publishWin == null) {
                    publishWin = new PublishPopWin(mActivity, mDataLv);
                }
                // 每次都更新回调，使回复发给当前所选的评论
                publishWin.setOnPublishCallback(new PublishPopWin.OnPublishCallback() {
                    @Override
                    public void publish(String comment) {
                        publishComment(comment, userName,publish_id,oldComment,story_id,user_id);
                    }
                });
                // The input is cleared on every open so that text typed for an earlier comment is
                // not sent with this reply.
                publishWin.setHintText("回复：" + userName);
                publishWin.setEdtTexts("");
                publishWin.showPopup();
            }
        });
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        // Starts the first load as soon as the fragment is initialized, without the user pulling.
        mRefreshLayout.beginRefreshing();
    }

    //退出
    public void CollectionRefresh() {
        // Does nothing when edit mode is already off, so the "refresh" sent on every page change
        // costs nothing. Otherwise it leaves edit mode and tells the activity to show its edit
        // icon.
        if (rl_bottom_edit.getVisibility() == View.VISIBLE) {
            mAdapter.SetIs_Edit(false);
            rl_bottom_edit.setVisibility(View.GONE);
            mListener.onArticleSelected("article");
        }
    }

    //初始
    public void CollectionEdit() {
        // Guarded on the adapter, which exists only once init has run.
        if (mAdapter != null) {
            mAdapter.SetIs_Edit(true);
            rl_bottom_edit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        // Returning true consumes the long press, so no click or context menu follows it.
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.fragment_collection_article;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // Returning false reports that no load was started. For example, after a page of 7 rows
        // nodata is true and the call ends here.
        if (!nodata) {
            page++;
            GetInfo();
            return true;
        }
        return false;
    }

    private void GetInfo() {
        // Hides the network error page before each attempt; onFailure shows it again if this
        // attempt fails.
        if (neterror_refresh.getVisibility() == View.VISIBLE) {
            neterror_refresh.setVisibility(View.GONE);
        }
        HashMap<String, String> params = new HashMap<>();
        // The page number is appended to the list URL with "&", so the URL constant has to carry a
        // query string already. params stays empty.
        HttpUtils.executeGet(mContext, Constants.MY_NEWS_LIST + "&page=" + page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                MyNewsModel model = HttpUtils.GetMyNewsModel(result);
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    return;
                }
                if (model.getCode() == 200) {
                    Datass = model.getData().getData();
                    // A short page marks the end. A page of exactly 10 rows still allows one more
                    // load-more, which may return 0 rows and then set nodata.
                    if (Datass.size() < 10) {
                        nodata = true;
                    } else {
                        nodata = false;
                    }


                    if (isRefresh) {
                        // A pull-down result is applied one second later through mhandler, so
                        // onDestroy's queue clearing also cancels it.
                        mhandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (Datass.size() == 0) {
                                    // An empty first page forces edit mode off in the adapter,
                                    // since there is nothing to select.
                                    mAdapter.SetIs_Edit(false);
                                }
                                mRefreshLayout.endRefreshing();
                                mAdapter.setDatas(Datass);
                                // Setting the adapter again after a refresh rebinds the list from
                                // its first row.
                                mDataLv.setAdapter(mAdapter);
                            }
                        }, 1000);
                    } else {
                        // Load-more results are appended at once, without the refresh delay.
                        mRefreshLayout.endLoadingMore();
                        mAdapter.addNewDatas(Datass);
                    }
                } else {
                    // A non-200 code still ends whichever animation is running and shows the
                    // server's status text.
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // Undoes the load-more increment so the next attempt asks for the same page. For
                // example, a failed request for page 3 leaves page at 2, and the next load-more
                // asks for 3 again. A failed refresh leaves page at 1.
                if (page > 1) {
                    page = page - 1;
                }
                //show内容网络差错误页面
                neterror_refresh.setVisibility(View.VISIBLE);
                mAdapter.SetIs_Edit(false);
                if (isRefresh) {
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.endRefreshing();
                        }
                    }, 1000);
                } else {
                    mRefreshLayout.endLoadingMore();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_collection_update:
                mAdapter.SetIs_Edit(true);
                rl_bottom_edit.setVisibility(View.VISIBLE);
                mListener.onArticleSelected("OPEN");
                break;
            case R.id.my_collection_submit:
                mAdapter.SetIs_Edit(false);
                rl_bottom_edit.setVisibility(View.GONE);
                // The activity does not read the argument; any call just shows its edit icon
                // again.
                mListener.onArticleSelected("article");
                break;
            case R.id.my_collection_delete:
                // Deletion works on the adapter's current selection, and the list is redrawn
                // afterward.
                mAdapter.DeleteCollenction();
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    //提交评论
    private void publishComment(String comment, String userName,String comment_id,String commented,String story_id,String user_id) {
        // The dialog helper is created once. Dismissing it clears every pending handler message
        // and Runnable, including a waiting CLOSE_DIALOG and any delayed refresh completion.
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(mActivity);
            dialogUtils.setOnDismissListener(new DialogUtils.DismissListener() {
                @Override
                public void removeMessage() {
                    mhandler.removeCallbacksAndMessages(null);
                }
            });
        }
        if (!TextUtils.isEmpty(comment)) {
            // Over 200 characters shows one dialog and an empty comment shows another; both close
            // via CLOSE_DIALOG after 3 seconds. Exactly 200 characters is still sent.
            if (comment.length() > 200) {
                dialogUtils.showDialog_duo();
                mhandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
            } else {

                HashMap<String, String > params = new HashMap<>();
                // The reply is posted with the quoted comment after it, as reply + "//@" + name +
                // "：" + old comment. For example, reply "ok" to user "a" whose comment was "hi"
                // sends ok//@a：hi.
                params.put("content", comment + "//@" + userName + "：" + commented);
                params.put("story_id", story_id);
                params.put("comment_id", comment_id);
                // re_id carries the replied-to user's id as passed in by the adapter.
                params.put("re_id",user_id);

                HttpUtils.executePost(mContext, Constants.ADD_COMMENT, params, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {

                        // The popup closes on any server answer, including error codes.
                        publishWin.closePopup();
                        // If the body fails to parse, code stays 0 and falls through to the branch
                        // that shows message.
                        int code = 0;
                        String message = "";
                        try {
                            JSONObject js = new JSONObject(result);
                             code = js.getInt("code");
                             message = js.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Code 1005 and every other non-200 code show the server message. Only 200
                        // shows the fixed success toast.
                        if(code == 1005){
                            ToastUtils.showToast(mContext, message);
                        }else {
                            if(code == 200){
                                Toast.makeText(mContext,"回复成功！",Toast.LENGTH_SHORT).show();
                            }else{
                                ToastUtils.showToast(mContext, message);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        // A network failure does not close the popup, so the typed reply stays on
                        // screen.
                        LogUtils.d("错误原因：" + reason);
                        ToastUtils.showToast(mContext, "网络异常，评论失败！");
                    }
                });
            }

        } else {
            dialogUtils.showDialog_shao();
            mhandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
        }
    }

    //回调接口
    OnArticleSelectedListener mListener;

    public interface OnArticleSelectedListener {
        public void onArticleSelected(String aa);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast requires the host activity to implement OnArticleSelectedListener; any other
        // activity throws ClassCastException here.
        mListener = (OnArticleSelectedListener) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks keeps a pending CLOSE_DIALOG or delayed refresh Runnable from
        // reaching views after destruction.
        mhandler.removeCallbacksAndMessages(null);
    }



}
