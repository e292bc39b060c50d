/*
 * A fragment that shows a paged, pull-to-refresh list of home news and, from the same server
 * reply, a chain of advertising popups, a pull-down ad header and a small floating ad. init binds
 * the views and calls processLogic, which configures the refresh layout, shows any cached model at
 * once and starts a refresh unless an earlier reply already loaded. Refresh and load-more both
 * call GetInfo. On a 200 reply it updates the adapter, the cache and the paging flags, and on the
 * first such reply it also runs the one-time ad sequence. The listener callbacks and the network
 * callback share the fields model, page, isRefresh and nodata, and onResume reapplies night or day
 * colours.
 */
package com.rennenex.car.ui.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeTopAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.HomeTopModel;
import com.rennenex.car.ui.common.HomeTopItemDecoration;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.messages.MessageEvent;
import com.rennenex.car.ui.popupwin.PopupFirstAD;
import com.rennenex.car.ui.popupwin.Popup_ChapingAD;
import com.rennenex.car.ui.popupwin.Popup_Surprise;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.util.DensityUtils;
import com.rennenex.car.util.PointFTypeEvaluator;
import com.rennenex.car.view.AddImageView;
import com.rennenex.car.view.StrokeTextView;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.calravio.RefreshListenerAdapter;
import com.calravio.TwinklingRefreshLayout;
import com.calravio.footer.FootView;
import com.calravio.header.ADHeader2;
import com.calravio.header.CarHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeTopFragment1 extends BaseFragment {

    /**
     * Root layout. It is the parent for the surprise popup and the flying thumbnail, and its
     * window position is the origin for paowuxian's coordinates.
     */
    private RelativeLayout LL;
    private TwinklingRefreshLayout mRefreshLayout;
    private HomeTopAdapter mAdapter;
    private RecyclerView mDataLv;
    /**
     * Items of the most recently fetched page only. Each 200 reply replaces it, and the adapter
     * receives it through upData, LoadData or addNewDatas.
     */
    private List<HomeTopModel.HotNewsData> Datas;
    /**
     * The latest 200 reply, or the cached model shown before any reply. The pull callbacks and the
     * ad animations read their ad fields from it.
     */
    private HomeTopModel model;
    /**
     * Set by the refresh listener just before GetInfo. It decides whether a reply replaces or
     * appends the data, and whether refreshing or load-more is finished.
     */
    private boolean isRefresh;
    /**
     * True when the last page held fewer than 10 items. Load-more then ends at once without a
     * request.
     */
    private boolean nodata;
    /**
     * A 1-based page number that is appended to the request URL and rolled back when a load-more
     * request fails.
     */
    private int page = 1;
    private FootView loadingView;
    /**
     * Used only to post the refresh finish after a failed request.
     */
    public Handler mhandler = new Handler() {
    };
    /**
     * Static, so it is shared by every instance in the process. After any 200 reply, new instances
     * skip the automatic refresh and show the cache instead.
     */
    private static boolean is_load = false;
    private PopupFirstAD popup_ad;
    private static final int FINISH_POP_AD = 1;
    /**
     * True until the first 200 reply has been handled. It gates the one-time ad sequence and makes
     * LoadData blank the down ad image.
     */
    private boolean isFirst = true;
    private ImageView iv_ad_fu;
    private FrameLayout fl_fucen;
    private LinearLayout ll_tag_contrul;
    private StrokeTextView tv_tag;
    private ImageView iv_xian, iv_adbg;
    /**
     * Kept so that onResume can remove the previous divider before adding a new one. Otherwise a
     * divider would be added on every resume.
     */
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Created in showpullDownRemind and cancelled by the click on ll_tag_contrul.
     */
    private TranslateAnimation translateAnimation;

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static HomeTopFragment1 getInstance(Bundle bundle) {
        HomeTopFragment1 homeTopfragment = new HomeTopFragment1();
        homeTopfragment.setArguments(bundle);
        return homeTopfragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending FINISH_POP_AD message and the delayed runnables posted on handler,
        // such as the paowuxian start and the pull-down hint, so they cannot run after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (itemDecoration != null) {
            mDataLv.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }
        // The adapter is told the mode only if it exists. It is created in LoadData, so a later
        // LoadData builds one without this call.
        if (IsNightFont.GetIsNight()) {
            LL.setBackgroundColor(getResources().getColor(R.color.bg_all_night));
            if (mAdapter != null) {
                mAdapter.SetNightDay(true);
            }
            itemDecoration = new HomeTopItemDecoration(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.listview_diver_night));
            mDataLv.addItemDecoration(itemDecoration);
            mDataLv.setBackgroundColor(getResources().getColor(R.color.bg_all_night));
        } else {
            LL.setBackgroundColor(getResources().getColor(R.color.bg_all));
            if (mAdapter != null) {
                mAdapter.SetNightDay(false);
            }
            itemDecoration = new HomeTopItemDecoration(mActivity, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.listview_diver));
            mDataLv.addItemDecoration(itemDecoration);
            mDataLv.setBackgroundColor(getResources().getColor(R.color.bg_all));
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_hometop;
    }

    @Override
    protected void init() {
        LL = v(R.id.LL);
        mRefreshLayout = v(R.id.refreshLayout);
        ll_tag_contrul = v(R.id.ll_tag_contrul);
        mDataLv = v(R.id.listview);
        iv_ad_fu = v(R.id.iv_ad_fu);
        fl_fucen = v(R.id.fl_fucen);
        tv_tag = v(R.id.tv_tag);
        iv_xian = v(R.id.iv_xian);
        // Tapping the hint strip cancels the sliding hint and hides the strip.
        ll_tag_contrul.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                translateAnimation.cancel();
                ll_tag_contrul.setVisibility(View.GONE);
            }
        });

        Datas = new ArrayList<>();
        // Sets up the refresh layout and may show the cache and start loading.
        processLogic();
    }

    /**
     * Wires the refresh callbacks, shows the cached model if there is one, and triggers the first
     * refresh when no reply has loaded yet in this process.
     */
    protected void processLogic() {
        //Head
        CarHeader headerView = new CarHeader(mActivity);
        // The plain header is used until a 200 reply carries a down ad image. GetInfo then swaps
        // in ADHeader2 and raises the maximum head height from 100 to 250.
        mRefreshLayout.setHeaderView(headerView);
        //Footer
        loadingView = new FootView(mActivity);
        mRefreshLayout.setBottomView(loadingView);

        mRefreshLayout.setAutoLoadMore(true);
        mRefreshLayout.useADHeader(false);
        mRefreshLayout.setMaxHeadHeight(100);
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts at page 1, and its reply replaces the list.
                isRefresh = true;
                page = 1;
                GetInfo();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                isRefresh = false;
                // A full last page means more may exist, so the next page is requested. Otherwise
                // loading ends at once with a "no more data" toast.
                if (!nodata) {
                    page = page + 1;
                    GetInfo();
                } else {
                    refreshLayout.finishLoadmore();
                    ToastUtils.showToast(mContext, "没有更多数据了！");
                }
            }

            @Override
            public void onSurprised(TwinklingRefreshLayout refreshLayout) {
                refreshLayout.finishRefreshing();
                Popup_Surprise.OnPopClickListener listener = new Popup_Surprise.OnPopClickListener() {
                    @Override
                    public void doSomething() {
                        Intent intent = new Intent(mActivity, WebADActivity.class);
                        intent.putExtra("url", model.getData().getDown_ad().getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                };
                Popup_Surprise popup_surprise = new Popup_Surprise(mActivity, LL);
                popup_surprise.setPopupImage(model.getData().getDown_ad().getImg());
                popup_surprise.setOnClickListener(listener);
                popup_surprise.showPopup();
                mAdapter.showQiqiu(0);
            }

            @Override
            public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (model != null && !TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                    mAdapter.showQiqiu(fraction);
                }
            }

            @Override
            public void onRefreshCanceled() {
                if (model != null && !TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                    mAdapter.showQiqiu(0);
                }
            }

            @Override
            public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
                if (model != null && !TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                    mAdapter.showQiqiu(fraction);
                }
            }

            @Override
            public void onFinishRefresh() {
                if (model != null && !TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                    mAdapter.showQiqiu(0);
                }
            }


        });

        // The cache is shown before any request. Because isFirst is still true, LoadData blanks
        // this model's down ad image, so the pull callbacks stay idle until a reply arrives.
        if (CacheUtil.GetHomeTopModel() != null) {
            model = CacheUtil.GetHomeTopModel();
            LoadData(model);
        }
        // Only the first instance to get a 200 reply sets is_load. Later instances rely on the
        // cache and on a manual pull.
        if (!is_load) {
            mRefreshLayout.startRefresh();
        }
    }

    /**
     * Requests the current page and routes the reply. A null parse result or a non-200 code rolls
     * back or finishes the pending operation. A 200 code replaces model, updates the adapter and
     * cache, and on the first reply also runs the ad sequence.
     */
    private void GetInfo() {
        HashMap<String, String> params = new HashMap<>();
        // The page goes into the URL query, and the params map stays empty.
        HttpUtils.executeGet(mContext, Constants.GET_HOME_TOP_INFO + "&page=" + page, params, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // Only a 200 answer replaces model: the pull handlers keep reading the shown one.
                HomeTopModel reply = HttpUtils.GetHomeTopModel(result);
                // A null reply means parsing failed. A load-more rolls page back so that the same
                // page is asked for again next time.
                if (null == reply) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.finishRefreshing();
                    } else {
                        page--;
                        mRefreshLayout.finishLoadmore();
                    }
                } else if (reply.getCode() == 200) {
                    model = reply;
                    is_load = true;
                    // The cache as it was before this answer, for the first-ad check below.
                    HomeTopModel model_catch = CacheUtil.GetHomeTopModel();
                    Datas = model.getData().getHotNewsData();
                    // For example, 7 items set nodata so the next load-more stops, while exactly
                    // 10 items allow another page.
                    if (Datas.size() < 10) {
                        nodata = true;
                    } else {
                        nodata = false;
                    }
                    if (isRefresh) {
                        // The adapter is null only when no cache was shown. LoadData then runs
                        // while isFirst is still true, so it blanks this model's down ad image
                        // before the down ad check below reads it.
                        if (mAdapter == null) {
                            LoadData(model);
                        } else {
                            mAdapter.upData(model);
                        }
                        mRefreshLayout.finishRefreshing();
                        // Only refresh results are cached; load-more pages are not.
                        CacheUtil.SaveHomeTopModel(model);
                    } else {
                        // Load-more appends to the existing adapter. It can only follow a refresh
                        // or a cache load, and either of those has created the adapter.
                        mAdapter.addNewDatas(Datas);
                        mRefreshLayout.finishLoadmore();
                    }
                    if (isFirst) {
                        isFirst = false;
                        HomeTopModel.First_Ad first_ad_net = model.getData().getFirst_ad();
                        boolean isFinish = CacheUtil.getBoolean_SP("isFinish_AD", false);
                        // showPopup_Ad shows the ad only while the stored isFinish_AD flag is
                        // false. With no earlier cache, or with a first ad image that differs from
                        // the cached one, the flag is reset so the new ad appears. With the same
                        // image, the stored flag is left as it is.
                        if (model_catch == null) {
                            CacheUtil.putBoolean_SP("isFinish_AD", false);
                            showPopup_Ad(first_ad_net);
                        } else {
                            HomeTopModel.First_Ad first_ad_catch = model_catch.getData().getFirst_ad();
                            if (first_ad_catch.getImg().equals(first_ad_net.getImg())) {
                                showPopup_Ad(first_ad_net);
                            } else {
                                CacheUtil.putBoolean_SP("isFinish_AD", false);
                                showPopup_Ad(first_ad_net);
                            }
                        }
                        // With a down ad image, the ad header, tag and line are shown. The hint
                        // runs here only when no first ad or top ad image exists, because their
                        // finish paths show it after they end.
                        HomeTopModel.Down_ad down_ad = model.getData().getDown_ad();
                        if (!TextUtils.isEmpty(down_ad.getImg())) {
                            //Head
                            ADHeader2 adHeader = new ADHeader2(mContext);
                            mRefreshLayout.setHeaderView(adHeader);
                            mRefreshLayout.useADHeader(true);
                            mRefreshLayout.setMaxHeadHeight(250);
                            tv_tag.setVisibility(View.VISIBLE);
                            iv_xian.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(model.getData().getFirst_ad().getImg()) && TextUtils.isEmpty(model.getData().getTop_ad().getImg())) {
                                showpullDownRemind();
                            }
                        }

                        // Posts a MessageEvent on the default EventBus: the news ad image and URL
                        // with code 666 when an image exists, otherwise empty strings with code
                        // 665.
                        HomeTopModel.News_ad news_ad= model.getData().getNews_ad();
                        if (!TextUtils.isEmpty(news_ad.getImg())){
                            EventBus.getDefault().post(new MessageEvent(news_ad.getImg(),news_ad.getUrl(), 666));
                        }else {
                            EventBus.getDefault().post(new MessageEvent("","", 665));
                        }

                        final HomeTopModel.Top_ad top_ad = model.getData().getTop_ad();
                        // The top ad popup is anchored on the refresh layout, and a tap opens its
                        // URL. Dismissing it waits 400 ms and then starts paowuxian on handler.
                        if (!TextUtils.isEmpty(top_ad.getImg())){
                            Popup_ChapingAD popup_chapingAD = new Popup_ChapingAD(mActivity, mRefreshLayout);
                            popup_chapingAD.setModel(model.getData().getTop_ad());
                            popup_chapingAD.setOnClickListener(new Popup_ChapingAD.OnPopClickListener() {
                                @Override
                                public void doSomething() {
                                    Intent intent = new Intent(mContext, WebADActivity.class);
                                    intent.putExtra("url", top_ad.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                    startActivity(intent);
                                }
                            });
                            popup_chapingAD.setDismissListenere(new Popup_ChapingAD.DismissListener() {
                                @Override
                                public void dismiss() {
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            paowuxian();
                                        }
                                    }, 400);
                                }
                            });
                            popup_chapingAD.setCloseFive(true);
                            popup_chapingAD.showPopup();
                        }

                    }
                } else {
                    // For a non-200 code, the pending operation is finished the same way as for a
                    // parse failure, and the server's status text is toasted.
                    if (isRefresh) {
                        mRefreshLayout.finishRefreshing();
                    } else {
                        page--;
                        mRefreshLayout.finishLoadmore();
                    }
                    ToastUtils.showToast(mApplicationContext, reply.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // page is only decremented above 1. A failed refresh stays at 1, and a failed load
                // of page 3 returns to 2.
                if (page > 1) {
                    page = page - 1;
                }
                if (isRefresh) {
                    // The refresh finish is posted with zero delay, so it runs on a later pass of
                    // the main looper instead of inside this callback.
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.finishRefreshing();
                        }
                    }, 0);
                } else {
                    mRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Flies the top ad's small image from near the top of the screen to the floating ad slot, then
     * shows that slot and possibly the pull hint. The start is the screen's horizontal centre and
     * one fifth of its height, converted to LL's coordinates. For a 1080x1920 display with LL at
     * window y 75, height/10*2 gives 192*2 = 384 and the start is (540, 309).
     */
    private void paowuxian() {
        int[] childCoordinate = new int[2];
        int[] parentCoordinate = new int[2];
        int[] smallCoordinate = new int[2];

        WindowManager wm = mActivity.getWindowManager();
        childCoordinate[0] = wm.getDefaultDisplay().getWidth() / 2;
        childCoordinate[1] = wm.getDefaultDisplay().getHeight() / 10 * 2;
        LL.getLocationInWindow(parentCoordinate);
        fl_fucen.getLocationInWindow(smallCoordinate);
        final AddImageView img = new AddImageView(mContext);
        LL.addView(img);
        // The thumbnail is sized to 50x36 dp, converted to pixels.
        img.getLayoutParams().width = DensityUtils.dip2px(mContext, 50);
        img.getLayoutParams().height = DensityUtils.dip2px(mContext, 36);
        Glide.with(mContext).load(model.getData().getTop_ad().getS_img()).into(img);
        img.setX(childCoordinate[0] - parentCoordinate[0]);
        img.setY(childCoordinate[1] - parentCoordinate[1]);
        img.setVisibility(View.VISIBLE);
        PointF startP = new PointF();
        PointF endP = new PointF();
        PointF controlP = new PointF();
        startP.x = childCoordinate[0] - parentCoordinate[0];
        startP.y = childCoordinate[1] - parentCoordinate[1];
        // The end x is the slot's raw window x, while the end y is made relative to LL by
        // subtracting its window y.
        endP.x = smallCoordinate[0];
        endP.y = smallCoordinate[1] - parentCoordinate[1];
        // The control point takes the end's x and the start's y and is passed to
        // PointFTypeEvaluator along with the two endpoints.
        controlP.x = endP.x;
        controlP.y = startP.y;
        // ObjectAnimator drives the "mPointF" property through AddImageView's matching setter for
        // 800 ms.
        ObjectAnimator animator = ObjectAnimator.ofObject(img,
                "mPointF", new PointFTypeEvaluator(controlP), startP, endP);
        animator.setDuration(800);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The temporary view is removed before the small ad appears in its place, with an
                // empty title and the top ad's URL and small image.
                img.setVisibility(View.GONE);
                LL.removeView(img);
                HomeTopModel.Top_ad top_ad = model.getData().getTop_ad();
                showSmallAD("", top_ad.getUrl(), top_ad.getS_img());
                if (!TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                    showpullDownRemind();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animator.start();
    }

    /**
     * After 500 ms, slides the whole refresh layout down by 150 px and back. setRepeatCount(2)
     * plays it three times, so 3 x 800 ms = 2400 ms in total. The strip and tag are visible while
     * it runs, and showQiqiu is held at 1 until the end resets it to 0.
     */
    private void showpullDownRemind() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                translateAnimation = new TranslateAnimation(0, 0, 0, 150);
                //不停在原地
                translateAnimation.setFillAfter(false);
                //动画执行时间
                translateAnimation.setDuration(800);
                //重复次数
                translateAnimation.setRepeatCount(2);
                translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        tv_tag.setVisibility(View.VISIBLE);
                        ll_tag_contrul.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_tag.setVisibility(View.GONE);
                        ll_tag_contrul.setVisibility(View.GONE);
                        mAdapter.showQiqiu(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mRefreshLayout.startAnimation(translateAnimation);
                mAdapter.showQiqiu(1);
            }
        }, 500);

    }

    /**
     * Dismisses the first ad popup when FINISH_POP_AD arrives. It also runs the delayed runnables,
     * so onDestroy clears it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_POP_AD:
                    popup_ad.dismiss();
                    break;
            }
        }
    };

    /**
     * Shows the first ad only when the stored finish flag is false and an image exists. A delayed
     * FINISH_POP_AD message dismisses it after 5000 ms.
     */
    private void showPopup_Ad(final HomeTopModel.First_Ad first_ad_net) {
        boolean isFinish_ad = CacheUtil.getBoolean_SP("isFinish_AD", false);
        if (!isFinish_ad && !TextUtils.isEmpty(first_ad_net.getImg())) {
            popup_ad = new PopupFirstAD(mActivity, mRefreshLayout);
            popup_ad.show(first_ad_net);
            popup_ad.setClickExerciseListener(new PopupFirstAD.onClickExerciseListener() {
                @Override
                public void onClickExercise(HomeTopModel.First_Ad entity) {
                    Intent intent = new Intent(mContext, WebADActivity.class);
                    intent.putExtra("title", first_ad_net.getTitle()).putExtra("url", first_ad_net.getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            });
            popup_ad.setFinishListener(new PopupFirstAD.onFinishListener() {
                @Override
                public void onFinish() {
                    // When the popup finishes, the floating slot shows the first ad's own image
                    // with its title and URL, followed by the pull hint if a down ad exists.
                    showSmallAD(first_ad_net.getTitle(), first_ad_net.getUrl(), first_ad_net.getImg());
                    if (!TextUtils.isEmpty(model.getData().getDown_ad().getImg())) {
                        showpullDownRemind();
                    }
                }
            });

            handler.sendEmptyMessageDelayed(FINISH_POP_AD, 5000);
        }
    }

    /**
     * Loads the image into the floating slot and scales the slot from 0 to 1.4 about its centre
     * over 500 ms. Because the scale is not kept, the slot returns to normal size. Each call
     * replaces the click target with the given title and URL.
     */
    private void showSmallAD(final String title, final String url, String samllImg) {
        Glide.with(mContext).load(samllImg).into(iv_ad_fu);
        ScaleAnimation animation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setFillAfter(false);
        animation.setDuration(500);
        fl_fucen.startAnimation(animation);
        fl_fucen.setVisibility(View.VISIBLE);
        fl_fucen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebADActivity.class);
                intent.putExtra("title", title).putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
    }

    private void LoadData(HomeTopModel model) {
        // Reads the model's own page, so a cached full page still lets load-more fetch the next.
        if (model.getData().getHotNewsData().size() < 10) {
            nodata = true;
        } else {
            nodata = false;
        }
        if (isFirst) {//首次去掉弹出的图片
            model.getData().getDown_ad().setImg("");
        }
        // Each call builds a fresh adapter and layout manager. It runs only for the cached model
        // and for a refresh reply that arrives while no adapter exists.
        mAdapter = new HomeTopAdapter(mActivity, mContext, model);
        mDataLv.setAdapter(mAdapter);
        mDataLv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
    }
}
