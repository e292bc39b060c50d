/*
 * Home tab made of a ViewPager with twelve channel titles and a PagerSlidingTabStrip. It also has
 * a search button, background colors that follow night mode, and an advertisement banner driven by
 * EventBus messages. The fragment registers with EventBus in init and unregisters in onDestroy,
 * and showDaohangAD is the subscriber that hides the banner or fills and shows it. getInstance
 * keeps one shared instance in a static field.
 */
package com.rennenex.car.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.ui.common.WebADActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.ui.messages.MessageEvent;
import com.rendavel.projectutils.logutils.LogUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment {
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private static HomeFragment homeFragment;
    private RelativeLayout imgbutton;
    private ImageView img;
    private LinearLayout rl_top;
    private FrameLayout fl_daohang;
    private ImageView iv_ad_daohang;
    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static HomeFragment getInstance() {
        if (null == homeFragment) {
            LogUtils.d("homeFragment is null");
            homeFragment = new HomeFragment();
        }
        return homeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {
        // Registration must stay paired with the unregister in onDestroy, or the bus keeps a
        // reference to this fragment after it is destroyed.
        EventBus.getDefault().register(this);
        img=(ImageView)v(R.id.img);
        rl_top=(LinearLayout) v(R.id.rl_top);
        iv_ad_daohang = (ImageView) v(R.id.iv_ad_daohang);
        fl_daohang = (FrameLayout) v(R.id.fl_daohang);
        pager = (ViewPager) findViewById(R.id.pager);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        imgbutton=(RelativeLayout)v(R.id.rl_img);
        imgbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(mContext, HomeSearchActivity.class);
                // Starting an activity from mContext rather than the hosting activity can require
                // FLAG_ACTIVITY_NEW_TASK.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
            }
        });
        // The titles are passed to the pager adapter in this order, so list position equals page
        // index and tab position; "热点" is page 0.
        ArrayList<String> list=new ArrayList<>();
        list.add("热点");
        list.add("视频");
        list.add("直播");
        list.add("行业");
        list.add("评测");
        list.add("导购");
        list.add("新车");
        list.add("用车");
        list.add("文化");
        list.add("游记");
        list.add("技术");
        list.add("行情");
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment rather than owned by the activity.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),list));
        tabs.setViewPager(pager);
        pager.setCurrentItem(0);
        setTabsValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are reapplied on every resume, so a night-mode change made on another screen
        // shows when the user returns.
        if (IsNightFont.GetIsNight()) {
            v(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.black_dark));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
        } else {
            v(R.id.rootview).setBackgroundColor(getResources().getColor(R.color.main_background));
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    /**
     * 對PagerSlidingTabStrip的各項屬性進行賦值。
     */
    private void setTabsValue() {
        // 設置Tab不自動填充滿屏幕
        tabs.setShouldExpand(false);
        // 設置Tab的分割線是透明的
        tabs.setDividerColor(getResources().getColor(android.R.color.transparent));
        // 設置Tab底部線的高度
        tabs.setDividerPaddingTopBottom(14);
        // With the underline and indicator heights both 0, the colors set for them draw nothing
        // visible; tabs differ only by text color and zoom.
        tabs.setUnderlineHeight(0);
        // 設置Tab底部線的顏色
        tabs.setUnderlineColor(getResources().getColor(R.color.color_1A000000));
        // 設置Tab指示符的高度
        tabs.setIndicatorHeight(0);
        // 設置Tab Indicator的顏色
        tabs.setIndicatorColor(getResources().getColor(R.color.color_45c01a));
        // 設置Tab標題文字的大小
        tabs.setTextSize(15);
        // 設置選中Tab標題文字的顏色
        tabs.setSelectedTextColor(getResources().getColor(R.color.white));
        // 設置Tab標題文字的顏色
        tabs.setTextColor(getResources().getColor(R.color.color_tab_normal_textcolor));
        // 關閉漸變效果
        tabs.setFadeEnabled(false);
        // 設置Tab標題文字的縮放程度
        tabs.setZoomMax(0.2f);
        // 設置Tab標題文字的左右距離
        tabs.setTabPaddingLeftRight(12);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Subscriber for MessageEvent. Type 665 hides the banner, and type 666 loads its image and
     * shows it; any other type leaves the banner unchanged.
     */
    @Subscribe
    public void showDaohangAD(final MessageEvent event){
        if(event.type == 665){
            fl_daohang.setVisibility(View.GONE);
        }
        if(event.type == 666){
            // The event's message is used as the image source that Glide loads into the banner
            // view.
            Glide.with(mContext).load(event.message).into(iv_ad_daohang);
            // The listener is replaced on each 666 event, so a click always opens WebADActivity
            // with message2 from the latest event as its url extra.
            iv_ad_daohang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebADActivity.class);
                    intent.putExtra("url",event.message2).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent);
                }
            });
            fl_daohang.setVisibility(View.VISIBLE);
        }
    }
}
