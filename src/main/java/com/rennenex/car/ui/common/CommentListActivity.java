/*
 * Shows the comments of one story, identified by the story_id extra, in a paged list, and lets the
 * user post a comment, like the story and open a day/night and font panel. Page loads go through
 * GetInfo, whose callbacks use isRefresh and page to decide whether to replace or append to
 * allDatas and which refresh indicator to end. Likes and comment counts travel as sticky EventBus
 * events: this screen posts them and also subscribes to them, so the like button, the count label
 * and the title are updated in the subscribers rather than in the request callbacks. init must
 * bind views, read extras and build the adapter before it registers with EventBus, because sticky
 * events are delivered as soon as registration happens.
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
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.adaper.CommentListAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.CommenListModel;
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

public class CommentListActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, ResponseOnTouch {

    /**
     * Message codes for handler: SHWO_EDT opens the comment composer, HIDE_POPUP closes the
     * success popup and CLOSE_DIALOG closes the comment-length dialog.
     */
    private static final int SHWO_EDT = 0;
    private static final int HIDE_EDT = 1;
    private static final int HIDE_POPUP = 2;
    private static final int CLOSE_DIALOG = 3;
    private BGARefreshLayout mRefreshLayout;
    private RecyclerView recyclerview;
    /**
     * True while loading page 1 and false while loading more; the shared GetInfo callbacks read it
     * to pick replace or append and endRefreshing or endLoadingMore.
     */
    private boolean isRefresh;
    /**
     * Set when a page comes back with fewer than 19 items; while true, load-more requests are
     * refused.
     */
    private boolean nodata;
    /**
     * One-based page number sent with each request; it is rolled back when a later page fails so
     * the same page is asked for again.
     */
    private int page = 1;
    private CommentListAdapter mAdapter;
    private CustomSeekbar seekBar;
    private PublishPopWin publishWin;
    private InputMethodManager inputManager;
    private TextView tv_commetn_count;
    private TextView tv_comment;
    private LinearLayout ll_bottom;
    private TextView activity_title;
    private RelativeLayout btn_back;
    private TextView tv_like_count;
    private LikeButton btn_prise;
    private RelativeLayout rl_bg;
    private String story_id;
    private DialogUtils dialogUtils;
    private PopupWindow popupWin;
    private PopupWindow Article_set_pop;
    private CommenListModel model;
    /**
     * Items of the most recent page only.
     */
    private List<CommenListModel.DataBean.Data> datas;
    private ImageView img_more;
    private ImageView iv_count_bg;
    private RelativeLayout top;
    private String likeCount;
    /**
     * List shown by the adapter; after a refresh it is the page-1 list object itself, so later
     * pages are appended into that same list.
     */
    private List<CommenListModel.DataBean.Data> allDatas;
    private RelativeLayout neterror_refresh;
    /**
     * Created when the activity is constructed, so messages and posted runnables run on the main
     * thread; publishComment's dialog listener can clear everything queued here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHWO_EDT:
                    showPublish();
                    break;
                case HIDE_POPUP:
                    popupWin.dismiss();
                    break;
                case CLOSE_DIALOG:
                    if (dialogUtils != null) {
                        dialogUtils.closeDialog_all();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the composer popup only once and reuses it; its callback posts the comment for a
     * logged-in user and otherwise opens the login screen.
     */
    private void showPublish() {
        if (publishWin == null) {
            publishWin = new PublishPopWin(mContext, ll_bottom);
            publishWin.setOnPublishCallback(new PublishPopWin.OnPublishCallback() {
                @Override
                public void publish(String comment) {
                    if (IS_USER_LOGIN) {
                        publishComment(comment);
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        //在新任务中打开登录页，且不出现在最近任务列表里
                        intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }

            });
        }
        // The hint is reset on every show, so it applies to both a new and a reused popup.
        publishWin.setHintText("点赞是套路，评论才是真爱");
        publishWin.showPopup();
    }

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    /**
     * Reapplies day or night colours each time the screen comes to the front, reading the current
     * mode setting rather than a cached one.
     */
    @Override
    public void onResume() {
        super.onResume();
        SetModel();
    }

    /**
     * Order matters: views are bound before initData writes to them, initData supplies story_id
     * and likeCount before the adapter is given them, and EventBus registration comes last because
     * sticky subscribers read story_id and the views.
     */
    @Override
    protected void init() {
        top = (RelativeLayout) findViewById(R.id.top);
        rl_bg = v(R.id.rl_bg);
        btn_back = v(R.id.btn_back);
        img_more = v(R.id.img_more);
        iv_count_bg = v(R.id.iv_count_bg);
        btn_prise = v(R.id.btn_prise);
        tv_commetn_count = v(R.id.tv_commetn_count);
        tv_comment = v(R.id.tv_comment);
        ll_bottom = v(R.id.ll_bottom);
        tv_like_count = v(R.id.tv_like_count);
        mRefreshLayout = v(R.id.refreshLayout);
        recyclerview = v(R.id.recyclerview);
        neterror_refresh = v(R.id.neterror_refresh);
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        tv_comment.setOnClickListener(this);
        img_more.setOnClickListener(this);
        neterror_refresh.setOnClickListener(this);
        // The button is disabled as soon as it is liked so repeated taps cannot send more
        // requests; it is re-enabled only when the request fails or is refused, or when there is
        // no story id to like.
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

            @Override
            public void unLiked(LikeButton likeButton) {

            }
        });
        mRefreshLayout.setDelegate(this);
        // Pull-down is turned off; page 1 is reloaded only through processLogic, the network-error
        // view and a successful comment post.
        mRefreshLayout.setPullDownRefreshEnable(false);
        initData();
        // A screen closed for missing extras sends no request and takes no events.
        if (isFinishing()) {
            return;
        }
        mAdapter = new CommentListAdapter(mActivity);
        mAdapter.setStoryID(story_id, likeCount);
        recyclerview.setAdapter(mAdapter);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        processLogic();
        EventBus.getDefault().register(this);
    }

    /**
     * Installs the refresh header animations, shows the loading view and requests page 1.
     */
    protected void processLogic() {

        // 设置下拉刷新风格
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
        ShowWbLoaing();
        refreshData();

    }

    /**
     * Same reset as the refresh delegate without showing the loading view; used at start-up, after
     * processLogic has shown it, and after a comment is posted.
     */
    private void refreshData() {
        isRefresh = true;
        page = 1;
        GetInfo();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        ShowWbLoaing();
        isRefresh = true;
        page = 1;
        GetInfo();
    }


    /**
     * Returns true when another page request was started and false when nodata says the last page
     * was short, so no request is made.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        isRefresh = false;
        if (!nodata) {
            page++;
            GetInfo();
            return true;
        }
        return false;
    }

    /**
     * Request URL is the list constant plus the page and story id, for example page 3 appends
     * "&page=3&story_id=" and the id; the params map stays empty for this GET.
     */
    private void GetInfo() {
        // Hides the error view up front so a retry does not leave it over the list.
        if (neterror_refresh.getVisibility() == View.VISIBLE) {
            neterror_refresh.setVisibility(View.GONE);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        HttpUtils.executeGet(mContext, Constants.GET_COMMENT_LIST + "&page=" + page + "&story_id=" + story_id, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                closewbloding();
                LogUtils.d("onSuccess" + result);
                model = HttpUtils.GetCommenListModel(result);
                // A response that cannot be parsed ends whichever indicator is running and leaves
                // allDatas and nodata untouched.
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }
                } else if (model.getCode() == 200) {
                    datas = model.getData().getData();
                    // With 19 or more items another page may exist; for example 20 items keep
                    // load-more on, 18 items turn it off.
                    if (datas.size() < 19) {
                        nodata = true;
                    } else {
                        nodata = false;
                    }
                    if (isRefresh) {
                        // Page 1 replaces the whole list; the response count is posted as a sticky
                        // type-0 event, which onMessageEvent shows as the comment count and title.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                likeCount = model.getData().getCount();
                                EventBus.getDefault().postSticky(new MessageEvent(likeCount, 0, story_id));
                                //加载完毕后在UI线程结束下拉刷新
                                mRefreshLayout.endRefreshing();
                                allDatas = datas;
                                mAdapter.setDatas(allDatas);
                            }
                        }, 0);
                    } else {
                        mRefreshLayout.endLoadingMore();
                        // Later pages are added to the existing list, so this path relies on an
                        // earlier successful page 1 having set allDatas.
                        allDatas.addAll(datas);
                        mAdapter.setDatas(allDatas);
                    }
                } else {
                    // Any code other than 200 ends the indicator and shows the server's status
                    // text.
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
                ToastUtils.showToast(mApplicationContext, reason);
                // Rollback keeps page in step with what is loaded: a failed page 3 sets page back
                // to 2, so the next load-more asks for page 3 again; page 1 stays 1.
                if (page > 1) {
                    page = page - 1;
                }
                neterror_refresh.setVisibility(View.VISIBLE);
                // A failed refresh keeps its indicator for one more second, while a failed
                // load-more ends at once.
                if (isRefresh) {
                    //延迟一秒后结束下拉刷新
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

    /**
     * 点赞操作
     *
     * @param id 文章id
     */
    private void PriseSubmit(final String id) {
        // Sends the like as a GET with null params; on success the new count is not written here
        // but posted as a sticky UpDatePriseEvent, which setPrisedEvent applies to this screen.
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=story", null, new HttpRequestListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String result) {
                LogUtils.d("result:" + result);
                BaseMessageModel model = HttpUtils.getBaseModel(result);
                if (model == null) {
                    ToastUtils.showToast(mContext, "服务器返回数据异常！");
                } else if (model.getCode() == 200) {
                    btn_prise.setTag("100");
                    // Count text is taken as a plain integer unless it already contains 万, which
                    // is passed on unchanged; for example "42" becomes "43" and "9999" becomes
                    // "1万".
                    String num = tv_like_count.getText().toString();
                    if (num.contains("万")) {

                    } else {
                        int i = Integer.parseInt(num);
                        if (++i == 10000) {
                            num = "1万";
                        } else {
                            num = i + "";
                        }
                    }
                    EventBus.getDefault().postSticky(new UpDatePriseEvent("yes", num, id));
                } else {
                    // A refused like rolls the button back to unliked and enabled and shows the
                    // server message.
                    btn_prise.setLiked(false);
                    btn_prise.setEnabled(true);
                    ToastUtils.showToast(mContext, model.getMessage());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                // A failed request rolls the button back the same way so the user can try again.
                btn_prise.setLiked(false);
                btn_prise.setEnabled(true);
                LogUtils.d("onFailure：" + reason);
                ToastUtils.showToast(mContext, "网络异常，点赞失败！");
            }
        });
    }

    /**
     * Reads the extras; a missing comment count or story id shows an error and calls finish, but
     * the method keeps going, which is why init checks isFinishing afterwards.
     */
    private void initData() {
        Intent intent = getIntent();
        String comment_count = intent.getStringExtra("comment_count");
        story_id = intent.getStringExtra("story_id");
        likeCount = intent.getStringExtra("likecount");
        boolean isShow = intent.getBooleanExtra("isShow", false);
        if (TextUtils.isEmpty(comment_count) || TextUtils.isEmpty(story_id)) {
            ToastUtils.showToast(mContext, "参数错误！");
            finish();
        }
        SetTitle("评论列表(" + comment_count + ")");
        tv_like_count.setText(likeCount);
        // With isShow the composer opens 300 ms after start-up through the SHWO_EDT message.
        if (isShow) {
            handler.sendEmptyMessageDelayed(SHWO_EDT, 300);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_comment_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.neterror_refresh:
                // Retries loading through the refresh layout instead of calling GetInfo directly.
                mRefreshLayout.beginRefreshing();
                break;
            case R.id.img_more:
                getMyPopupWindow();
                break;
            case R.id.tv_comment:
                handler.sendEmptyMessage(SHWO_EDT);
                break;
        }
    }

    /**
     * Creates the settings popup on first use, dims the window to 70% opacity while it shows, and
     * relies on its dismiss listener to restore full opacity.
     */
    private void getMyPopupWindow() {
        if (null == Article_set_pop) {
            initMyPopuptWindow();// 创建PopupWindow
        }
        // 设置好参数之后再show
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);
        Article_set_pop.showAtLocation(img_more, Gravity.BOTTOM, 0, 0);
    }

    private void initMyPopuptWindow() {

        // The popup is built from the current saved font and day/night settings; closing it with
        // the cancel button drops the instance, so the next open builds it again from saved
        // settings.
        final View Article_set_pop_view = getLayoutInflater().inflate(R.layout.pop_articleset, null, false);
        Article_set_pop = new PopupWindow(Article_set_pop_view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        // seekBar
        seekBar = (CustomSeekbar) Article_set_pop_view.findViewById(R.id.myCustomSeekBar);
        // Three font steps, small, medium and large, mapped to seek bar positions 0, 1 and 2.
        ArrayList<String> volume_sections = new ArrayList<String>();
        volume_sections.add("小");
        volume_sections.add("中");
        volume_sections.add("大");
        seekBar.initData(volume_sections);
        //设置字号大小，只支持详情页面~
        if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_silde")) {
            seekBar.setProgress(1);
        } else if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_small")) {
            seekBar.setProgress(0);
        } else if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "fontSize", "ina_silde").equals("ina_big")) {
            seekBar.setProgress(2);
        }
        // Moving the seek bar only shows a notice here, since font size is applied on the article
        // detail page.
        seekBar.setResponseOnTouch(this);

        TextView cancel = (TextView) Article_set_pop_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeArticle_set_pop();
            }
        });

        final ImageView img = (ImageView) Article_set_pop_view.findViewById(R.id.img_day_night);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the saved day/night value, updates the application mode, recolours the
                // popup's dividers and background, then calls SetModel so this screen follows too.
                if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "isNight", "day").equals("day")) {
                    ((ImageView) v).setBackgroundResource(R.mipmap.nightswitch_icon);
                    //开启黑夜模式
                    BaseApplication.updateNightMode(true);
                    //存储模型到本地
                    IsNightFont.utils.saveString(ArticledDetailActivity.SPArticleSet, "isNight", "night");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.listview_diver_night));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.black_light));

                } else {
                    //开启白天模式
                    BaseApplication.updateNightMode(false);
                    ((ImageView) v).setBackgroundResource(R.mipmap.dayswitch_icon);
                    IsNightFont.utils.saveString(ArticledDetailActivity.SPArticleSet, "isNight", "day");
                    Article_set_pop_view.findViewById(R.id.main_view_line1).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.main_view_line2).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.listview_diver));
                    Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(CommentListActivity.this.getResources().getColor(R.color.white));
                }
                SetModel();
            }
        });

        // Initial icon and background follow the saved mode when the popup is built.
        if (IsNightFont.utils.getString(ArticledDetailActivity.SPArticleSet, "isNight", "day").equals("day")) {
            img.setBackgroundResource(R.mipmap.dayswitch_icon);
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            img.setBackgroundResource(R.mipmap.nightswitch_icon);
            Article_set_pop_view.findViewById(R.id.pop_bg).setBackgroundColor(getResources().getColor(R.color.black_light));
        }

        Article_set_pop.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Focusable and outside-touchable with a background drawable lets a tap outside close the
        // popup, which then runs the dismiss listener that restores window opacity.
        Article_set_pop.setFocusable(true);
        Article_set_pop.setTouchable(true);
        Article_set_pop.setOutsideTouchable(true);

        Article_set_pop.setBackgroundDrawable(new BitmapDrawable());
        Article_set_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

    }

    /**
     * Applies the night or day colour set to the header, bottom bar, comment box, counters, error
     * view and icons.
     */
    private void SetModel() {

        if (IsNightFont.GetIsNight()) {
            // Status bar colour is only set from Lollipop on, where Window.setStatusBarColor
            // exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red_night));//设置status_bar背景色
            }
            top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment_night));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last_night));
            rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_item_night));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.bg_fead_night));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item_night));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red_night));
            neterror_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all_night));
            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.mipmap.articlethumbs2_night_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_night_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_night_icon));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.main_red));//设置status_bar背景色
            }
            top.setBackgroundColor(getResources().getColor(R.color.main_red));
            neterror_refresh.setBackgroundColor(mContext.getResources().getColor(R.color.bg_all));
            ll_bottom.setBackgroundColor(getResources().getColor(R.color.bg_fead));
            tv_comment.setBackground(getResources().getDrawable(R.drawable.bg_comment));
            tv_comment.setTextColor(getResources().getColor(R.color.tv_comment_last));
            rl_bg.setBackgroundColor(getResources().getColor(R.color.bg_item));
            tv_commetn_count.setTextColor(getResources().getColor(R.color.bg_item));
            tv_like_count.setTextColor(getResources().getColor(R.color.main_red));
            btn_prise.setUnlikeDrawable(getResources().getDrawable(R.mipmap.articlethumbs2_normal_icon));
            iv_count_bg.setImageDrawable(getResources().getDrawable(R.drawable.articlecomment3_icon));
            img_more.setImageDrawable(getResources().getDrawable(R.drawable.articlemore_icon));
        }
        // Rebinds rows so the list can pick up the new mode; the null check covers calls made
        // before the adapter exists.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Only a popup that is showing is dismissed and dropped; a popup closed by an outside tap
     * keeps its instance and is reused on the next open.
     */
    private void closeArticle_set_pop() {

        if (null != Article_set_pop) {
            if (Article_set_pop.isShowing()) {
                Article_set_pop.dismiss();
                Article_set_pop = null;
                return;

            }
        }

    }

    /**
     * Checks the comment before sending it: empty text shows one dialog, text over 200 characters
     * shows another, and both are closed after three seconds by CLOSE_DIALOG.
     */
    private void publishComment(String comment) {
        if (dialogUtils == null) {
            dialogUtils = new DialogUtils(mContext);
            // Closing the dialog clears every pending message and runnable in handler, including
            // the CLOSE_DIALOG that would have closed it.
            dialogUtils.setOnDismissListener(new DialogUtils.DismissListener() {
                @Override
                public void removeMessage() {
                    //当dialog取消时，将线程句柄移除
                    handler.removeCallbacksAndMessages(null);
                }
            });
        }
        if (!TextUtils.isEmpty(comment)) {
            // Length is counted in UTF-16 chars: 200 characters are posted, 201 are rejected.
            if (comment.length() > 200) {
                dialogUtils.showDialog_duo();
                handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
            } else {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("content", comment);
                params.put("story_id", story_id);
                HttpUtils.executePost(mContext, Constants.ADD_COMMENT, params, new HttpRequestListener() {
                    @Override
                    public void onSuccess(String result) {
                        int code = 0;
                        String message = "";
                        // If the response is not valid JSON, code stays 0 and message stays empty,
                        // so the else branch shows an empty toast.
                        try {
                            JSONObject js = new JSONObject(result);
                            code = js.getInt("code");
                            message = js.getString("message");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (code == 1005) {
                            ToastUtils.showToast(mContext, message);
                        } else if (code == 200) {
                            publishWin.closePopup();
                            publishWin.setEdtTexts("");
                            refreshData();
                            showSucess();
                        } else {
                            ToastUtils.showToast(mContext, message);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String reason) {
                        LogUtils.d("错误原因：" + reason);
                        Toast.makeText(CommentListActivity.this, "网络异常，评论失败！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            dialogUtils.showDialog_shao();
            handler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
        }
    }

    /**
     * Success popup is built once, shown under the back button and dismissed after one second by
     * HIDE_POPUP.
     */
    private void showSucess() {
        if (popupWin == null) {
            View popupView = getLayoutInflater().inflate(R.layout.popup_text, null);
            //控件宽度占据整个屏幕宽度，高度由子view决定
            popupWin = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            //设置POPwindow进入退出动画
            popupWin.setAnimationStyle(R.style.mypopwindow_anim_snackbar);
            //设置popwindow后，popwindow的外部和内部都可以接受焦点
            popupWin.setTouchable(true);
            popupWin.setOutsideTouchable(true);
            //设置空背景
            popupWin.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        }
        popupWin.showAsDropDown(btn_back);
        //1秒之后自动消失
        handler.sendEmptyMessageDelayed(HIDE_POPUP, 1000);
    }

    /**
     * Font-size changes are only applied on the article detail page, so here the seek bar just
     * shows a notice.
     */
    @Override
    public void onTouchResponse(int volume) {
        ToastUtils.showToast(mContext, "此功能目前只支持文章详情页面~");
    }

    /**
     * Walks allDatas, which is set by the first successful page load, and updates every item whose
     * id matches: the reply count when one is given, and the like flag and count when the event is
     * a praise.
     */
    @Subscribe
    public void updataList(UpdataListEvent event) {
        for (int i = 0; i < allDatas.size(); i++) {
            if (allDatas.get(i).getId().equals(event.id)) {
                if (!TextUtils.isEmpty(event.count)) {
                    allDatas.get(i).setReplay(event.count);
                }
                if (event.isPraise) {
                    allDatas.get(i).setIs_like("yes");
                    String like = allDatas.get(i).getLike();
                    // Like counts use the same rule as PriseSubmit: text with 万 is kept, otherwise
                    // it is incremented and 10000 is shown as "1万".
                    if (like.contains("万")) {

                    } else {
                        int likeNum = Integer.parseInt(like);
                        if (++likeNum == 10000) {
                            allDatas.get(i).setLike("1万");
                        } else {
                            allDatas.get(i).setLike(likeNum + "");
                        }

                    }

                }
            }
        }
        mAdapter.setDatas(allDatas);

    }

    /**
     * Unregisters so the bus no longer delivers events to a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a count posted before registration is still delivered; a type-0 event for this
     * story sets the count label and title and is reposted as type 3, which this subscriber
     * ignores, so the repost does not come back here.
     */
    @Subscribe(sticky = true)
    public void onMessageEvent(MessageEvent event) {
        switch (event.type) {
            case 0:
                if (story_id.equals(event.story_id)) {
                    tv_commetn_count.setText(event.message);
                    EventBus.getDefault().postSticky(new MessageEvent(event.message, 3, story_id));
                    SetTitle("评论列表(" + event.message + ")");
                }
                break;
        }
    }

    /**
     * Sticky, so a like state posted for this story, here or on another screen, is applied on
     * registration; "yes" marks the button liked, any other value re-enables it, and the count
     * text is set in both cases.
     */
    @Subscribe(sticky = true)
    public void setPrisedEvent(UpDatePriseEvent event) {
        if (!TextUtils.isEmpty(story_id)) {
            if (story_id.equals(event.story_id)) {
                if (event.isPrised.equals("yes")) {
                    btn_prise.setLiked(true);
                    btn_prise.setTag("100");
                } else {
                    btn_prise.setEnabled(true);
                    btn_prise.setTag("101");
                }
                tv_like_count.setText(event.prised_count);
            }
        }

    }
}
