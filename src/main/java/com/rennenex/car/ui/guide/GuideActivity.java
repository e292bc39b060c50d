/*
 * Intro pager that shows four guide images with a circle indicator tied to the same ViewPager.
 * Opening it clears the first-start flag, so the flag is reset as soon as the guide appears, not
 * when the user leaves it. The next button appears only on the last page and replaces this screen
 * with WelcomeActivity.
 */
package com.rennenex.car.ui.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MyPagerAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.ui.WelcomeActivity;
import com.rennenex.car.ui.home.util.CircleIndicator2;
import com.rendavel.projectutils.firststartutils.FirstStartUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager vp;
    private MyPagerAdapter adapter;
    private Button btn_next;
    private List<Integer> list;
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected void init() {
        // Translucent status and navigation bar flags exist only from KitKat (API 19) on, so older
        // devices keep opaque bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        setBackEnable(false);
        vp = (ViewPager) v(R.id.vp);
        btn_next = (Button) v(R.id.btn_next);
        CircleIndicator2 indicator=(CircleIndicator2)v(R.id.indicator);
        list = new ArrayList<>();
        list.add(R.mipmap.guide1_img);
        list.add(R.mipmap.guide2_img);
        list.add(R.mipmap.guide3_img);
        list.add(R.mipmap.guide4_img);
        adapter = new MyPagerAdapter(getSupportFragmentManager(), list);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(this);
        indicator.setViewPager(vp);
        // The flag is cleared on entry, so the guide counts as seen even if the user quits before
        // the last page.
        if (FirstStartUtils.isFirst(mContext)) {
            FirstStartUtils.changeIsNotFirst(mContext);
        }
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in=new Intent(GuideActivity.this,WelcomeActivity.class);
                startActivity(in);
                // Finishing removes the guide from the back stack, so Back from WelcomeActivity
                // does not return here.
                finish();
            }
        });

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_guide;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With four images the last index is 3, so only the fourth page shows the button; swiping
        // back hides it again.
        if (position==list.size()-1){
            btn_next.setVisibility(View.VISIBLE);
        }else {
            btn_next.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
