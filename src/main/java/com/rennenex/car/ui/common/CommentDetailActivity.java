/*
 * Shows one comment thread, with the top comment and its replies loaded page by page from the
 * server, and lets the user reply, like the story and switch day/night mode. init reads the intent
 * extras, wires the views and starts the first load through refreshData and GetInfo. Each
 * successful load replaces story_id and userId with the server's values, and the like, publish and
 * event paths all depend on those fields. Replies go from showPublish through the PublishPopWin
 * callback into publishComment, which reloads page 1 on success. Likes and counts are echoed as
 * sticky EventBus events, which this activity also receives once it registers at the end of init;
 * it unregisters in onDestroy.
 */
package com.rennenex.car.ui.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.adaper.CommentDetailAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CommentDetailModel;
import com.rennenex.car.myinterface.ResponseOnTouch;
import com.rennenex.car.ui.home.util.DialogUtils;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.ui.messages.MessageEvent;
import com.rennenex.car.ui.messages.UpDatePriseEvent;
import com.rennenex.car.ui.messages.UpdataListEvent;
import com.rennenex.car.ui.popupwin.PublishPopWin;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rennenex.car.view.CustomSeekbar;
import com.rennenex.car.view.button.LikeButton;
import com.rennenex.car.view.button.OnLikeListener;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handling covers the bottom bar, the more icon and the network-error view. The refresh
 * delegate drives paging, and ResponseOnTouch receives font seek bar touches, which only produce a
 * toast here.
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, ResponseOnTouch {

    private RelativeLayout top;

    private RelativeLayout rl_bg;
    private RelativeLayout btn_back;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recyclerview;
    private CommentDetailAdapter mAdapter;
    private ImageView img_more;
    /**
     * popupWin is the short success banner shown after a reply is sent. Article_set_pop is the
     * settings sheet; it is built lazily and set back to null by closeArticle_set_pop, so the next
     * open rebuilds it.
     */
    private PopupWindow popupWin, Article_set_pop;
    private PublishPopWin publishWin;
    private CustomSeekbar seekBar;
    private CommentDetailModel model;
    private TextView tv_comment;
    private LinearLayout ll_bottom;
    /**
     * Text of the reply being answered from a row. publishComment quotes it only when isReplyother
     * is set.
     */
    private String oldComment;
    private DialogUtils dialogUtils;
    /**
     * One-based page of replies. Load-more raises it before the request, and a failed request
     * lowers it again.
     */
    private int page = 1;
    /**
     * isRefresh tells the load callbacks whether to end the refresh or the load-more animation.
     * isReplyother marks that the reply box was opened from a row rather than from the bottom bar.
     * nodata stops load-more once a short page arrives.
     */
    private boolean isRefresh = true,isReplyother = false,nodata;
    private TextView tv_like_count;
    private ImageView iv_count_bg;
    /**
     * Holds only the replies of the most recently loaded page, not the whole list.
     */
    private List<CommentDetailModel.DataBean.ReplayBean> replay;
    private RelativeLayout neterror_refresh;
    /**
     * comment_count is kept as a string because the server may send it with the 万 suffix.
     * publish_id is the top comment's id; it is sent as id in the GET and as comment_id in every
     * POST.
     */
    private String comment_count,userId,publish_id,userName,commentId,story_id,likeCount;
    private InputMethodManager inputManager;
    private LikeButton btn_prise;
    private static final int SHWO_EDT = 0,HIDE_EDT = 1,HIDE_POPUP = 2;
    /**
     * Stays null until the first load succeeds, which is why the bottom-bar click checks it.
     */
    private CommentDetailModel.DataBean.FirstBean comment1;
    private TextView tv_commetn_count;

    /**
     * Carries the delayed opening of the reply box (SHWO_EDT), the auto-hide of the success banner
     * (HIDE_POPUP) and the runnables posted from GetInfo. Dismissing the DialogUtils dialog clears
     * every pending item here, including a queued HIDE_POPUP.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case SHWO_EDT:
                    String name = msg.obj.toString();
                    showPublish(name, userId);
                    break;
                case HIDE_POPUP:
                    // popupWin is non-null at this point, because HIDE_POPUP is only sent from
                    // showSucess after the popup has been created.
                    popupWin.dismiss();
                    break;
            }
        }
    };

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    public void onResume () {
        super.onResume();
        // re-apply the day/night theme on return
        SetModel();
    }
    @Override
    protected void init() {
        btn_prise = (LikeButton) v(R.id.btn_prise);
        rl_bg = (RelativeLayout) v(R.id.rl_bg);
        img_more = (ImageView) v(R.id.img_more);
        iv_count_bg = (ImageView) v(R.id.iv_count_bg);
        tv_commetn_count = (TextView) v(R.id.tv_commetn_count);
        btn_back = (RelativeLayout) v(R.id.btn_back);
        top =(RelativeLayout) v(R.id.top);
        tv_comment = (TextView) v(R.id.tv_comment);
        ll_bottom = (LinearLayout) v(R.id.ll_bottom);
        tv_like_count = (TextView) v(R.id.tv_like_count);
        mRefreshLayout = (BGARefreshLayout) v(R.id.refreshLayout);
        recyclerview = (RecyclerView) v(R.id.recyclerview);
        neterror_refresh = (RelativeLayout) v(R.id.neterror_refresh);

        inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        ll_bottom.setOnClickListener(this);
        img_more.setOnClickListener(this);
        neterror_refresh.setOnClickListener(this);
        // The button is disabled while the like request is in flight. If story_id is still null
        // (no extra and no load yet), the like is reverted straight away without a request.
        btn_prise.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                likeButton.setEnabled(false);
                if (story_id != null) {
                    PriseSubmit(story_id);
                } else {
                    btn_prise.setLiked(false);
                    btn_prise.setEnabled(true);
                }

            }

            // Unliking sends nothing to the server.
            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });
        //init views
        mRefreshLayout.setDelegate(this);

        // Users cannot pull down to refresh. Page 1 is reloaded from code, or from the error view
        // through beginRefreshing, while the list bottom still triggers load-more.
        mRefreshLayout.setPullDownRefreshEnable(false);
        mAdapter = new CommentDetailAdapter(mActivity);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // A row's reply button stores the answered user's name and text for quoting, then opens
        // the same reply box as the bottom bar. Only the stored name and text, together with the
        // user_id passed to showPublish, change what is sent.
        mAdapter.setOnPublishListener(new CommentDetailAdapter.OnPublishListener() {
            @Override
            public void publish(String user_Name, String comment_id, String comment, String story_id, String user_id) {
                isReplyother = true;
                oldComment = comment;
                userName = user_Name;
                commentId = comment_id;
                showPublish(user_Name, user_id);
            }
        });

        //init datas
        initData();
        // Registration comes after initData, so sticky events already posted by other screens are
        // delivered now and filtered against the story_id taken from the intent.
        processLogic();
        EventBus.getDefault().register(this);
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        //设置下拉刷新和上拉加载更多的风格
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);

        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);

        // The loading indicator shown here is closed by closewbloding in both the success and the
        // failure callback of GetInfo.
        ShowWbLoaing();
        refreshData();


    }

    /**
     * Same reset as onBGARefreshLayoutBeginRefreshing, but called from code. It is used for the
     * first load and after a reply is sent.
     */
    private void refreshData(){
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    private void initData() {
        Intent intent = getIntent();
        comment_count = intent.getStringExtra("comment_count");
        String name = intent.getStringExtra("name");
        userId = intent.getStringExtra("user_id");
        publish_id = intent.getStringExtra("comment_id");
        story_id = intent.getStringExtra("story_id");
        likeCount = intent.getStringExtra("likecount");
        boolean isShow = intent.getBooleanExtra("isShow",false);

        // Both the reply count and the top comment id are required, since the title and the detail
        // URL are built from them.
        if (TextUtils.isEmpty(comment_count) || TextUtils.isEmpty(publish_id)) {
            ToastUtils.showToast(mContext, "参数错误！");
            finish();
        }

        // With isShow, the reply box opens 300 ms later through the SHWO_EDT case. It uses the
        // intent's name as the hint and the intent's user_id as the reply target.
        if (isShow) {
            Message message = handler.obtainMessage();
            message.obj = name;
            message.what = SHWO_EDT;
            handler.sendMessageDelayed(message,300);
        }
        // For example, a comment_count of "12" gives the title "12条回复".
        SetTitle(comment_count + "条回复");
        tv_like_count.setText(likeCount);
    }

    private void GetInfo() {
        // The error view is hidden before every attempt and shown again only if this attempt
        // fails.
        if (neterror_refresh.getVisibility() == View.VISIBLE) {
            neterror_refresh.setVisibility(View.GONE);
        }
        HashMap<String,String> params = new HashMap<>();
        // page and the top comment id are appended to the URL, so the params map stays empty.
        HttpUtils.executeGet(mContext, Constants.GET_COMMENT_DETAIL + "&page="+page+"&id="+publish_id, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                    LogUtils.d("onSuccess" + result);
                    closewbloding();
                    // A null model means the response could not be parsed. Both animation states
                    // are still ended so the list does not stay stuck.
                    model = HttpUtils.GetCommenDetailModel(result);

                    if (model == null) {
                        ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }
                    } else if (model.getCode() == 200 && model.getData().getFirst() != null) {
                        comment1 = model.getData().getFirst();
                        replay = model.getData().getReplay();
                        // Replaces the intent's story_id and user_id with the server values. Liking,
                        // publishing and the event filters all compare against story_id; a reply to
                        // the top comment goes to user_id (absent when the page opened the thread).
                        story_id = comment1.getStory_id();
                        userId = comment1.getUser_id();
                        // Fewer than 19 replies marks the last page. A page of 18 sets nodata,
                        // which stops load-more, while a page of 19 or more allows another
                        // request.
                        if (replay.size() < 19) {
                            nodata = true;
                        } else {
                            nodata = false;
                        }
                        if (isRefresh) {
                            // A refresh replaces the adapter's contents and posts a sticky type-0
                            // MessageEvent with the server's comment count. This activity receives
                            // that event too, and onMessageEvent uses it to update
                            // tv_commetn_count.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mRefreshLayout.endRefreshing();
                                    mAdapter.setDatas(comment1,replay);
                                    EventBus.getDefault().postSticky(new MessageEvent(model.getData().getComm_count(),0,story_id));
                                }

                            }, 0);
                        } else {
                            // Load-more appends the new page below the rows already shown.
                            mRefreshLayout.endLoadingMore();
                            mAdapter.addNewDatas(replay);
                        }

                    } else {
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
                    closewbloding();
                    ToastUtils.showToast(mApplicationContext,reason);
                    // Rolls the page back so the next load-more asks for the same page again. For
                    // example, a failed page 3 returns page to 2, and the next load-more requests
                    // 3 again; page 1 stays 1.
                    if (page > 1) {
                        page--;
                    }
                    neterror_refresh.setVisibility(View.VISIBLE);
                    ll_bottom.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        // On a failed refresh, the refresh animation ends one second later, while
                        // load-more ends at once.
                        handler.postDelayed(new Runnable() {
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
    private void PriseSubmit(final String id) {
        // Likes the story, not the comment. The id is sent as type_id with type=story.
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=story", null, new HttpRequestListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void onSuccess(String result) {
                LogUtils.d("result:" + result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);

                if (model == null) {
                    ToastUtils.showToast(mContext, "服务器返回数据异常！");
                    return;
                } else if (model.getCode() == 200) {
                    // Tag "100" marks the liked state, the same value setPrisedEvent sets. On
                    // success the button is left disabled.
                    btn_prise.setTag("100");
                    // The shown count goes up by one unless it already carries 万. For example,
                    // "41" becomes "42" and "9999" becomes "1万". The new text reaches
                    // tv_like_count only through the sticky UpDatePriseEvent, which setPrisedEvent
                    // here also receives.
                    String Number = tv_like_count.getText().toString();
                    if (!Number.contains("万")) {
                        int num = Integer.parseInt(Number);
                        num++;
                        if (num == 10000) {
                            Number = "1万";
                        } else {
                            Number = num + "";
                        }

                    }
                    EventBus.getDefault().postSticky(new UpDatePriseEvent("yes",Number,id));
                } else {
                    // When the server refuses the like, the button is reverted and re-enabled so
                    // the user can try again.
                    btn_prise.setLiked(false);
                    btn_prise.setEnabled(true);
                    ToastUtils.showToast(mContext, model.getMessage());
                }

            }

            @Override
            public void onFailure(int errCode, String reason) {
                // A network failure reverts the optimistic like in the same way.
                btn_prise.setLiked(false);
                btn_prise.setEnabled(true);
                LogUtils.d("onFailure：" + reason);
                ToastUtils.showToast(mContext, "网络异常，点赞失败！");
            }
        });
    }
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_bottom:
                // Before the first load, comment1 is null and the generic hint is used. The bottom
                // bar answers the top comment, even after a row's reply box was closed unsent.
                isReplyother = false;
                showPublish(comment1 != null ? comment1.getName() : "", userId);
                break;
            case R.id.img_more:
                getMyPopupWindow();
                break;
            case R.id.neterror_refresh:
                // The error view restarts loading through the refresh layout instead of calling
                // GetInfo directly.
                mRefreshLayout.beginRefreshing();
                break;
        }
    }

    private void getMyPopupWindow() {
        if (null == Article_set_pop) {
            initMyPopuptWindow();// 创建pop window
        }

        // 设置背景昏暗
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity window while the sheet is open. The dismiss listener and
        // closeArticle_set_pop restore the alpha to 1.
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        Article_set_pop.showAtLocation(img_more, Gravity.BOTTOM, 0, 0);// 在底部显示
    }

    private void initMyPopuptWindow() {
        // Settings are read and written under ArticledDetailActivity.SPArticleSet, so font size
        // and night mode are the same values the article screen stores.
        final View Article_set_pop_view = getLayoutInflater().inflate(R.layout.pop_articleset, null, false);
        Article_set_pop = new PopupWindow(Article_set_pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        seekBar = (CustomSeekbar) Article_set_pop_view.findViewById(R.id.myCustomSeekBar);
        ArrayList<String> list = new ArrayList<String>();
        list.add("小");
        list.add("中");
        list.add("大");
        seekBar.initData(list);
        // The stored size maps to a seek position: "ina_small" gives 0, "ina_silde" or a missing
        // key gives 1, and "ina_big" gives 2. Any other value leaves the seek bar at its default.
        if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_silde")) {
            seekBar.setProgress(1);
        } else if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_small")) {
            seekBar.setProgress(0);
        } else if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_big")) {
            seekBar.setProgress(2);
        }
        // Seek bar touches reach onTouchResponse, which does not change any font size on this
        // screen.
        seekBar.setResponseOnTouch(this);
        TextView cancel = (TextView) Article_set_pop_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeArticle_set_pop();
            }
        });
        final ImageView img = (ImageView) Article_set_pop_view.findViewById(R.id.img_day_night);
        // Flips the stored isNight value and BaseApplication's night mode, recolors the sheet's
        // lines and background, then calls SetModel so the activity repaints as well.
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "isNight", "day").equals("day")) {

                    ((ImageView) v).setBackgroundResource(R.mipmap.nightswitch_icon);
                    BaseApplication.updateNightMode(true);
                    IsNightFont.utils.saveString(ArticledDetailActivity.SPArticleSet, "isNight", "night");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(getResources().getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.black_light));
                } else {
                    BaseApplication.updateNightMode(false);
                    ((ImageView) v).setBackgroundResource(R.mipmap.dayswitch_icon);
                    IsNightFont.utils.saveString(ArticledDetailActivity.SPArticleSet, "isNight", "day");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(getResources().getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(getResources().getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.white));
                }
                SetModel();
            }
        });
        // The initial icon and sheet background follow the stored value, and a missing key counts
        // as day.
        if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "isNight", "day").equals("day")) {
            img.setBackgroundResource(R.mipmap.dayswitch_icon);
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.black_light));
            img.setBackgroundResource(R.mipmap.nightswitch_icon);
        }
        Article_set_pop.setAnimationStyle(R.style.mypopwindow_anim_style);
        Article_set_pop.setFocusable(true); // 设置PopupWindow可获得焦点
        Article_set_pop.setTouchable(true); // 设置PopupWindow可触摸
        Article_set_pop.setOutsideTouchable(true);
        // A background drawable together with outside touchability lets a tap outside dismiss the
        // sheet.
        Article_set_pop.setBackgroundDrawable(new BitmapDrawable()); // 设置背景

        // popupWindow隐藏时恢复屏幕正常透明度
        Article_set_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

    private void closeArticle_set_pop() {
        // Setting the popup to null means the next open rebuilds it, so it reads the current
        // settings again. A dismissal by an outside tap keeps the old instance.
        if (Article_set_pop != null && Article_set_pop.isShowing()) {
            Article_set_pop.dismiss();
            Article_set_pop = null;
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.alpha = 1f;
            getWindow().setAttributes(params);
        }
    }


    private void SetModel() {
        // Theme is read from IsNightFont.GetIsNight. The status bar is recolored only on API 21
        // and up, because setStatusBarColor exists only from Lollipop.
        if (IsNightFont.GetIsNight()) {
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red_night));
            }
            top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment_night));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last_night));
            rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_item_night));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.bg_fead_night));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item_night));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red_night));
            neterror_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all_night));

            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.drawable.articlethumbs2_night_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_night_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_night_icon));
        }  else {
            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red));
            }
            top.setBackgroundColor(getResources().getColor(R.color.main_red));
            neterror_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.bg_fead));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last));
            rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_item));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red));


            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.drawable.articlethumbs2_normal_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_icon));
        }
        // The adapter is notified so visible rows redraw with the new theme. The null check covers
        // a call made before init has created the adapter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showPublish( final String name, final String u_id) {
        // Users who are not logged in are sent to LoginActivity instead, and the reply box is not
        // opened.
        if (IS_USER_LOGIN) {
            // One PublishPopWin is reused for all replies on this screen.
            if (publishWin == null) {
                publishWin = new PublishPopWin(mContext, ll_bottom);
            }
            // The callback is set on every call, so u_id is the user of the comment or reply
            // being answered now.
            publishWin.setOnPublishCallback(new PublishPopWin.OnPublishCallback() {
                @Override
                public void publish(String comments) {
                    // story_id is null only when the intent lacked it and no load has succeeded,
                    // so there is no story to attach the reply to.
                    if (story_id == null) {
                        ToastUtils.showToast(mContext, "网络异常，评论失败！");
                    } else if (isReplyother) {
                        // The flag is cleared before sending, so the next send from the bottom bar
                        // goes to the top comment. This branch quotes the answered reply and sends
                        // u_id as its target.
                        isReplyother = false;
                        publishComment(comments,userName,publish_id, oldComment,story_id,u_id);
                    } else {
                        // A reply to the top comment sends no quote and reads userId as it stands
                        // when the user sends, not when the box was opened.
                        publishComment(comments,"",publish_id, "",story_id,userId);
                    }
                }
            });
            // An empty name, such as the bottom bar before the first load, gets the generic hint.
            if (!TextUtils.isEmpty(name)) {
                publishWin.setHintText("回复："+name);
            }else {
                publishWin.setHintText("点赞是套路，评论才是真爱");
            }
            publishWin.showPopup();

        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            mContext.startActivity(intent);
        }
    }

    private void publishComment(String comment, String userName, final String comment_id,String commented,String story_id,String u_id) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(mContext);
            // Dismissing the length dialog clears every pending handler message and runnable.
            dialogUtils.setOnDismissListener(new DialogUtils.DismissListener() {
                @Override
                public void removeMessage() {
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
        // Empty input shows showDialog_shao, and input longer than 200 characters shows
        // showDialog_duo. Neither case sends a request.
        if (!TextUtils.isEmpty(comment)) {
            if (comment.length() > 200) {
                dialogUtils.showDialog_duo();
            } else {
                HashMap<String,String> params = new HashMap<>();
                if (TextUtils.isEmpty(commented)) {
                    params.put("content",comment);
                } else {
                    // A quoted reply is built as comment//@name：quoted text; for example "同意", "A"
                    // and "好车" give "同意//@A：好车".
                    params.put("content",comment + "//@" + userName + "：" + commented);
                }
                params.put("story_id",story_id);
                params.put("re_id", u_id);
                // comment_id is always publish_id, so every reply is filed under the top comment
                // of this thread.
                params.put("comment_id", comment_id);
                HttpUtils.executePost(mContext, Constants.ADD_COMMENT, params, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        LogUtils.d("result = " + result);
                        // If the body is not the expected JSON, code stays 0 and message stays
                        // empty, so the else branch shows an empty toast.
                        int code = 0;
                        String message ="";
                        try {
                            JSONObject js = new JSONObject(result);
                            code = js.getInt("code");
                            message = js.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The input box is cleared on any server response but kept on a network
                        // failure.
                        publishWin.setEdtTexts("");
                        if (code == 1005) {
                            ToastUtils.showToast(mContext,message);
                        } else if (code == 200) {
                            // On success, page 1 is reloaded, the banner is shown and the local
                            // count goes up by one.
                            refreshData();
                            showSucess();
                            // For example, "12" becomes "13" in the title and in the
                            // UpdataListEvent. "9999" shows "一万条回复" and sends "一万" but leaves
                            // comment_count at "9999". A count that already has 万 is left
                            // unchanged and no event is posted.
                            if (!comment_count.contains("万") ) {
                                int num = Integer.parseInt(comment_count);
                                num++;
                                if (num == 10000) {
                                    SetTitle("一万条回复");
                                    EventBus.getDefault().post(new UpdataListEvent(comment_id,"一万",false));
                                } else {
                                    comment_count = num + "";
                                    SetTitle(comment_count  + "条回复");
                                    EventBus.getDefault().post(new UpdataListEvent(comment_id,comment_count,false));
                                }
                            }
                        } else {
                            ToastUtils.showToast(mContext,message);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("错误原因：" + reason);
                        ToastUtils.showToast(mContext,"网络异常，评论失败！");
                    }
                });
            }
        } else {
            dialogUtils.showDialog_shao();
        }
    }


    /**
     * The banner is created once, shown under btn_back and hidden one second later through
     * HIDE_POPUP.
     */
    private void showSucess() {
        if (popupWin == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_text, null);
            popupWin = new PopupWindow(popupView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,true);
            popupWin.setAnimationStyle(R.style.mypopwindow_anim_snackbar);// 动画设置
            popupWin.setTouchable(true);
            popupWin.setOutsideTouchable(true);
            popupWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));// 点击空白处时，隐藏掉pop窗口
        }
        popupWin.showAsDropDown(btn_back);
        handler.sendEmptyMessageDelayed(HIDE_POPUP,1000);
    }

    /**
     * Called by the refresh layout; it resets to page 1 and clears the load-more mode before
     * loading.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // isRefresh is cleared even when no request follows. After the last page, false is
        // returned and no request is made.
        isRefresh = false;
        if (nodata) {
            return false;
        } else {
            page++;
            GetInfo();
            return true;
        }
    }

    @Override
    public void onTouchResponse(int Volume) {
        Toast.makeText(this,"此功能目前只支持文章详情页面~",Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the end of init.
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(sticky = true)
    public void onMessageEvent(MessageEvent event) {
        if (!TextUtils.isEmpty(story_id) && story_id.equals(event.story_id)) {
            switch (event.type) {
                case 0:
                    tv_commetn_count.setText(event.message);
                    break;
                case 3:
                    tv_commetn_count.setText(event.message);
                    break;
            }
        }
    }

    @Subscribe(sticky = true)
    public void setPrisedEvent(UpDatePriseEvent event) {
        if (!TextUtils.isEmpty(story_id) && story_id.equals(event.story_id)) {
            if (event.isPrised.equals("yes")) {
                btn_prise.setLiked(true);
                btn_prise.setTag("100");
            } else {
                btn_prise.setEnabled(true);
                btn_prise.setTag("101");
            }
            tv_like_count.setText(event.prised_count);
        }

    };
}
