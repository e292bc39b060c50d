/*
 * Shows a swipeable pager of article cards loaded from the NET_CAFE_ALL endpoint. A cached model
 * is displayed first when one exists, and then a network request replaces it and refreshes the
 * cache. Selecting a page sets the title and starts a worker thread that fetches a blurred
 * background bitmap, which the main-thread handler applies only if that page is still current.
 * Ending a drag on the last page opens NetCarShowActivity. Each card can toggle a server-side
 * collection, open the share popup, or open the article detail page. onResume repaints the
 * instantiated cards to match the night-mode setting.
 */
package com.rennenex.car.ui.internetcafes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.DraweeView;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.httputil.NetworkErrorCode;
import com.rennenex.car.model.BaseMessageModel;
import com.rennenex.car.model.NetShowModel;
import com.rennenex.car.ui.MainActivity;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.login.LoginActivity;
import com.rennenex.car.util.CacheUtil;
import com.rennenex.car.view.ZoomOutPageTransformer;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;
import com.rendavel.projectutils.viewutils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NetCafeFragment extends BaseFragment {



    private ViewPager mViewPager;
    private FragmentManager fm;
    private FragmentTransaction transaction;
    private NetCarShowFragment netCarShowFragment;
    /**
     * Cleared when a drag starts and set again on SETTLING or IDLE, so at IDLE it is false only
     * when a drag ended with no settling phase in between, such as pulling past the last page
     * where there is nowhere to scroll.
     */
    boolean flag = false;
    private MyViewPagerAdapter mAdapter;
    private ImageView ivBgPic;
    /**
     * addData replaces this with the model's list and hands the same list to the adapter; onResume
     * walks it to find the matching pages.
     */
    private List<NetShowModel.WKData> datas;
    private TextView tv_title;
    private RelativeLayout rl_neterror_time_out;
    private TextView tv_webview_reload;
    private ProgressBar progressbar;
    /**
     * Shared by the cache load in init and the network success callback; each successful response
     * overwrites it before addData reads it.
     */
    private NetShowModel model;
    /**
     * Set once cached data is on screen, so a later network failure leaves that content visible
     * instead of covering it with the error panel.
     */
    private boolean isloadcache = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and so its fields and adapter, across configuration
        // changes.
        this.setRetainInstance(true);
    }

    /**
     * Allows exactly one automatic retry when the failure code is NO_SERVER_SESSIONID; after that,
     * further failures of that kind are not retried.
     */
    private boolean isfirst = true;
    private ImageView title_more;
    private NavigationFragment navigationFragment;

    @Override
    protected void init() {
        // Must run before addData and LoadData, since both use the pager, progress bar and error
        // panel that it looks up.
        initViews();
        model = CacheUtil.GetNetShowModel();
        if (model != null) {
            LogUtils.d("加载缓存数据：" + Constants.NET_CAFE_ALL);
            addData();
            isloadcache = true;
        }
        LoadData();

    }


    /**
     * Pages are found by the item id that instantiateItem stores as each page's tag. Because the
     * offscreen limit equals the item count, every page stays attached and can be recoloured. This
     * catches night-mode changes made while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            for (NetShowModel.WKData data : datas) {
                if (mViewPager.findViewWithTag(data.getId()) != null) {
                    View view = mViewPager.findViewWithTag(data.getId());
                    TextView tvName = (TextView) view.findViewById(R.id.tv_exper_name);
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_price = (TextView) view.findViewById(R.id.tv_prise);
                    TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
                    if (IsNightFont.GetIsNight()) {
                        view.setBackgroundResource(R.drawable.shape_bg_item_night);
                        tvName.setTextColor(getResources().getColor(R.color.tv_black_light));
                        tv_time.setTextColor(getResources().getColor(R.color.tv_black_light));
                        tv_price.setTextColor(getResources().getColor(R.color.tv_black_light));
                        tv_share.setTextColor(getResources().getColor(R.color.tv_black_light));

                    } else {
                        view.setBackgroundResource(R.drawable.shape_bg_item);
                        tvName.setTextColor(getResources().getColor(R.color.tv_black));
                        tv_time.setTextColor(getResources().getColor(R.color.tv_black));
                        tv_price.setTextColor(getResources().getColor(R.color.tv_black));
                        tv_share.setTextColor(getResources().getColor(R.color.tv_black));
                    }
                }

            }
        }
    }

    /**
     * Hides the error panel and shows the progress bar before the GET. On success with code 200,
     * it rebuilds the pager and writes the model to the cache. An unparseable response or a
     * non-200 code only shows a toast, so whatever was on screen stays.
     */
    private void LoadData() {

        SharedPreferences preferences = mContext.getSharedPreferences("session",
                Context.MODE_PRIVATE);
        String session = preferences.getString("session_id", "");
        rl_neterror_time_out.setVisibility(View.GONE);
        progressbar.setVisibility(View.VISIBLE);
        HttpUtils.executeGet(mContext, Constants.NET_CAFE_ALL, null, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {
                progressbar.setVisibility(View.GONE);
                LogUtils.d("onSuccess" + result);
                model = HttpUtils.getNetShowModel(result);
                if (model == null) {
                    ToastUtils.showToast(mContext, "服务器返回数据异常！");
                    return;
                } else if (model.getCode() == 200) {
                    addData();
                    CacheUtil.SaveNetShow(model);
                } else {
                    ToastUtils.showToast(mApplicationContext, model.getStatus());
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                progressbar.setVisibility(View.GONE);
                // The error panel appears only when no cached content is being shown.
                if (!isloadcache) {
                    rl_neterror_time_out.setVisibility(View.VISIBLE);
                }
                if (NetworkErrorCode.NO_SERVER_SESSIONID.getCode() == errCode) {
                    if (isfirst) {
                        LoadData();
                        isfirst = false;
                    }
                } else
                    ToastUtils.showToast(mContext, reason);
            }

        });
    }

    /**
     * Creates a new adapter on every call, so earlier pages are dropped rather than updated in
     * place.
     */
    private void addData() {
        // SetBackGround(0) below reads item 0, so it runs only when the data list holds an item.
        datas = model.getData().getWkdata();
        mAdapter = new MyViewPagerAdapter(datas);
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive. For example, 5 items gives a limit of 5 on each side, so all 5
        // cards remain attached, which onResume relies on.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        if (!datas.isEmpty())
            SetBackGround(0);
    }

    private void initViews() {
        datas = new ArrayList<>();
        rl_neterror_time_out = v(R.id.neterror_timeout);

        tv_title = v(R.id.tv_title);
        progressbar = v(R.id.progressbar);
        tv_webview_reload = v(R.id.btn_reload);
        // Manual retry from the error panel; it goes through the same loading path as the initial
        // request.
        tv_webview_reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadData();
            }
        });
        title_more = v(R.id.title_more);
        title_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetNativaFM();
            }
        });

        mViewPager = v(R.id.vp_pager);
        ivBgPic = v(R.id.iv_bg_pic);


        ivBgPic.setScaleType(ImageView.ScaleType.FIT_XY);

        // The child manager is used only by hide.
        fm = getChildFragmentManager();
        netCarShowFragment = new NetCarShowFragment();

        // The list is still empty here; addData sets the real limit once items exist.
        mViewPager.setOffscreenPageLimit(datas.size());
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each selection starts its own background fetch. The handler discards results for
                // pages that are no longer current.
                SetBackGround(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE: // 当前页面滑动到初始位置
                        // Opens the next screen only when the pager rests on the last page and the
                        // drag ended without settling. For example, with 4 items, current item 3
                        // reached by overscrolling triggers it, but arriving at item 3 after a
                        // settle does not.
                        if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !flag) {
                            SetFM();
                        }
                        flag = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING: // 手指拖动时刻
                        flag = false;
                        break;
                    case ViewPager.SCROLL_STATE_SETTLING: // 滑过满一页，将要跳向下一页的时刻
                        flag = true;
                        break;
                }
            }
        });
    }


    /**
     * Reached only from the last-page overscroll in onPageScrollStateChanged.
     */
    private void SetFM() {
        Intent intent = new Intent(mActivity, NetCarShowActivity.class);
        mActivity.startActivity(intent);
    }

    /**
     * Schedules a hide of the child NetCarShowFragment through the child manager.
     */
    public void hide() {
        fm.beginTransaction().hide(netCarShowFragment).commit();
    }

    /**
     * position must be a valid index into datas. The title is set at once on the calling thread,
     * while the bitmap fetch and blur run on a new thread. The result is posted with what=1 and
     * the page index in arg1, so the handler can check whether the page is still current.
     */
    private void SetBackGround(int position) {
        final String url = datas.get(position).getTitle_pic1();
        tv_title.setText(datas.get(position).getTitle());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String scaleRatio = "10";
                // Empty text gives 0 and a negative value falls back to 10. With the value "10",
                // the text is non-empty and parses to 10, which is not negative, so 10 is passed.
                int realScaleRatio = TextUtils.isEmpty(scaleRatio) ? 0 : (Integer.parseInt(scaleRatio) < 0 ? 10 : Integer.parseInt(scaleRatio));
                Bitmap blurBitmap = FastBlurUtil.GetUrlBitmap(url, realScaleRatio);
                Message message = new Message();
                message.what = 1;
                message.arg1 = position;
                message.obj = blurBitmap;
                // A null bitmap is still posted, so the handler clears the background image for
                // that page instead of keeping the previous one.
                if (blurBitmap == null) {
                    LogUtils.d("null==" + url);
                }
                handler.sendMessage(message);
            }
        }).start();

    }

    private void SetNativaFM() {
        Intent intent = new Intent(mActivity, NavigationActivity.class);
        startActivity(intent);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment.
     * handleMessage touches views, so that has to be the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page the user has already swiped past does not set the background.
                    if (msg.arg1 == mViewPager.getCurrentItem())
                        ivBgPic.setImageBitmap((Bitmap) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_netcafe;
    }


    /**
     * Inflates a fresh card for each position with no view recycling. A page is matched to its
     * object by identity, because instantiateItem returns the view itself.
     */
    class MyViewPagerAdapter extends PagerAdapter {
        private List<NetShowModel.WKData> datas;

        public MyViewPagerAdapter(List<NetShowModel.WKData> datas) {
            this.datas = datas;
        }

        /**
         * Swaps the list and notifies the pager. Since getItemPosition returns the default, pages
         * that already exist keep their current content.
         */
        private void SetData(List<NetShowModel.WKData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemPosition(Object object) {


            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            Log.d(TAG, "instantiateItem");
            View v = null;
            ViewHolder holder;
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.item_viewpager, null);
                holder = new ViewHolder();
                holder.ivPic = (DraweeView) v.findViewById(R.id.iv_title_pic);
                holder.tvName = (TextView) v.findViewById(R.id.tv_exper_name);
                holder.img_title = (TextView) v.findViewById(R.id.img_top_title);
                holder.ck_collection = (ImageView) v.findViewById(R.id.ck_collect);
                holder.tv_time = (TextView) v.findViewById(R.id.tv_time);
                holder.tv_price = (TextView) v.findViewById(R.id.tv_prise);
                holder.tv_share = (TextView) v.findViewById(R.id.tv_share);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // A "yes" collection value shows the selected icon and makes the first click remove
            // the item; any other value shows the normal icon and makes the first click add it.
            final NetShowModel.WKData model = datas.get(position);
            final boolean isad;
            if (model.getCollection().equals("yes")) {
                isad = false;
                holder.ck_collection.setBackgroundResource(R.mipmap.collect1_selected_icon);
            } else {
                isad = true;
                holder.ck_collection.setBackgroundResource(R.mipmap.collect1_normal_icon);
            }
            // Concatenating with an empty string turns the view count into text. The click handler
            // on the card later parses this text back into a number.
            holder.tv_price.setText("" + model.getPv());


            // isad only reflects the state at bind time; after a successful toggle, the tag stored
            // on the icon decides the next action instead.
            holder.ck_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadData(v, model.getId(), isad, position);
                }
            });

            holder.tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainActivity) getActivity()).getPopupWindow(model.getId(), "story", model.getShare());
                }
            });


            // Each known colour code picks one column badge image. A code that matches none leaves
            // the badge background unchanged, and an empty code skips the check entirely.
            if (!TextUtils.isEmpty(model.getColumnscolor())) {
                if (model.getColumnscolor().equals("5a93f3")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column1);
                } else if (model.getColumnscolor().equals("7f99fb")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column2);

                } else if (model.getColumnscolor().equals("8b7868")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column3);

                } else if (model.getColumnscolor().equals("24d0c5")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column4);

                } else if (model.getColumnscolor().equals("34bce9")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column5);

                } else if (model.getColumnscolor().equals("38a6fa")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column6);

                } else if (model.getColumnscolor().equals("80c5bb")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column7);

                } else if (model.getColumnscolor().equals("89c8cd")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column8);

                } else if (model.getColumnscolor().equals("f85c5a")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column9);

                } else if (model.getColumnscolor().equals("fb4341")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column10);

                } else if (model.getColumnscolor().equals("fdaf3f")) {
                    holder.img_title.setBackgroundResource(R.mipmap.column11);

                }
            }
            if (!TextUtils.isEmpty(model.getColumns())) {
                holder.img_title.setText(model.getColumns());
            }
            holder.tv_time.setText(model.getStory_date());
            holder.tvName.setText(model.getShort_summary());
            // The image is loaded from the same title_pic1 URL that SetBackGround blurs for the
            // page background.
            holder.ivPic.setImageURI(Uri.parse(model.getTitle_pic1()));

            initView(holder.ivPic);
            // The click handler needs a final reference to reach the count view after the delay.
            final ViewHolder finalHolder = holder;

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in = new Intent(mContext, ArticledDetailActivity.class);
                    // NEW_TASK is set because the launch goes through the fragment with mContext
                    // as the source of the intent.
                    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    in.putExtra("title", model.getTitle());
                    in.putExtra("url", model.getUrl());

                    startActivity(in);

                    // Bump the displayed view count once the detail page has opened
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 2000 ms after the detail page is launched. The count text must
                            // hold a plain integer or Integer.valueOf throws. For example, "12"
                            // becomes "13", and an empty text is skipped.
                            if(!TextUtils.isEmpty(""+finalHolder.tv_price.getText().toString()))
                            finalHolder.tv_price.setText(""+(Integer.valueOf(finalHolder.tv_price.getText().toString())+1));
                        }
                    }, 2000);
                }
            });


            // Uses the same colour choices as onResume, so new pages and repainted pages match.
            if (IsNightFont.GetIsNight()) {
                holder.tvName.setTextColor(getResources().getColor(R.color.tv_black_light));
                holder.tv_time.setTextColor(getResources().getColor(R.color.tv_black_light));
                holder.tv_price.setTextColor(getResources().getColor(R.color.tv_black_light));
                holder.tv_share.setTextColor(getResources().getColor(R.color.tv_black_light));


                v.setBackgroundResource(R.drawable.shape_bg_item_night);
            } else {
                holder.tvName.setTextColor(getResources().getColor(R.color.tv_black));
                holder.tv_time.setTextColor(getResources().getColor(R.color.tv_black));
                holder.tv_price.setTextColor(getResources().getColor(R.color.tv_black));
                holder.tv_share.setTextColor(getResources().getColor(R.color.tv_black));

                v.setBackgroundResource(R.drawable.shape_bg_item);
            }
            // Replaces the ViewHolder tag set earlier with the item id. onResume finds pages by
            // this id, so the holder cannot be read back from the view after this point.
            v.setTag(model.getId());
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view returned by instantiateItem for this page.
            container.removeView((View) object);
        }


        /**
         * Holds references to the card's child views only while a page is being bound; click
         * handlers capture it through finalHolder.
         */
        public final class ViewHolder {
            public DraweeView ivPic;
            public TextView tvName;
            public TextView img_title;
            public ImageView ck_collection;
            public TextView tv_time;
            public TextView tv_price;
            public TextView tv_share;

        }

        /**
         * fromCornersRadii takes top-left, top-right, bottom-right and bottom-left radii in that
         * order, so only the top corners are rounded by 10 dp. Images fade in over 300 ms and show
         * the placeholder until loaded.
         */
        private void initView(DraweeView dv) {
            RoundingParams roundingParams = new RoundingParams();
            GenericDraweeHierarchy hierarchy = GenericDraweeHierarchyBuilder.newInstance(getResources())

                    .setRoundingParams(RoundingParams.fromCornersRadii(DensityUtils.dip2px(mContext, 10), DensityUtils.dip2px(mContext, 10), 0, 0))
                    .setFadeDuration(300)
                    .setPlaceholderImage(getResources().getDrawable(R.mipmap.network_null_img))
                    .build();
            dv.setHierarchy(hierarchy);

        }

        /**
         * Sends the like request for a story id and only logs the outcome; nothing on screen
         * changes.
         */
        private void PriseSubmit(String id) {
            HttpUtils.executeGet(mContext, Constants.NET_CAFE_PRISE + "&type_id=" + id + "&type=story", null, new HttpRequestListener() {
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
         * Shares its name with the fragment's LoadData but takes the icon view, item id, bind-time
         * add flag and position. A user who is not logged in is sent to LoginActivity instead of
         * reaching the server.
         */
        private void LoadData(final View view, String id, boolean isadd, final int position) {
            if (BaseActivity.IS_USER_LOGIN) {
                // The tag holds the last toggle result: 101 collected, 201 removed
                if (view.getTag() != null) {
                    // The tag is compared against a boxed Integer, so only a stored 101 counts as
                    // collected; 201 or any other value makes the next click an add.
                    if (view.getTag().equals(101)) {
                        isadd = false;
                    } else {
                        isadd = true;
                    }
                }
                if (isadd) {
                    // On code 200 the icon switches to selected and the tag becomes 101. Any other
                    // code shows the server message and leaves the icon and tag unchanged.
                    HttpUtils.executeGet(mContext, Constants.ADD_COLLECTION + "&type=story&type_id=" + id, null, new HttpRequestListener() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("onSuccess" + result);
                            BaseMessageModel model = HttpUtils.getBaseModel(result);
                            // The parsed model is used without a null check.
                            if (model.getCode() == 200) {
                                ((ImageView) view).setBackgroundResource(R.mipmap.collect1_selected_icon);

                                view.setTag(101);
                            } else {
                                ToastUtils.showToast(mApplicationContext, model.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String reason) {
                            LogUtils.d("onFailure" + reason);
                            ToastUtils.showToast(mApplicationContext, reason);
                        }
                    });
                } else {
                    // The remove path mirrors the add path: on code 200 the icon switches to
                    // normal and the tag becomes 201.
                    HttpUtils.executeGet(mContext, Constants.DELETE_COLLECTION + "&type=story&type_id=" + id, null, new HttpRequestListener() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtils.d("onSuccess" + result);
                            BaseMessageModel model = HttpUtils.getBaseModel(result);
                            if (model.getCode() == 200) {
                                ((ImageView) view).setBackgroundResource(R.mipmap.collect1_normal_icon);
                                view.setTag(201);
                            } else {
                                ToastUtils.showToast(mApplicationContext, model.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(int errCode, String reason) {
                            LogUtils.d("onFailure" + reason);
                            ToastUtils.showToast(mApplicationContext, reason);
                        }
                    });
                }

            } else {
                Intent intent = new Intent(mContext, LoginActivity.class);
                // Same flags as the detail launch, since this start also goes through mContext.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mContext.startActivity(intent);
            }
        }
    }

}
