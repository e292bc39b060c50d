/*
 * Builds a car-choosing screen with two tabs in a RadioGroup, each showing a child fragment in the
 * my_contain container. The car_rgroup_pingpai button shows a SignCarFragment, and
 * car_rgroup_tiaojian shows a FilterCarFragment. Each child is created on first selection and then
 * kept. Every tab change hides whichever children exist, then shows or adds the chosen one. init
 * checks the first button so a tab is displayed at start, and onResume applies day or night
 * colors.
 */
package com.rennenex.car.ui.choosecar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennenex.car.R;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.ui.choosecar.filtercar.FilterCarFragment;
import com.rennenex.car.ui.choosecar.signcar.SignCarFragment;
import com.rennenex.car.ui.home.util.IsNightFont;

/**
 * 选车页面
 */
public class ChoosecarFragment extends BaseFragment {

    private RadioGroup radioGroup;
    private FrameLayout rl_container;
    private FragmentManager fm;
    /**
     * Holds the transaction of the latest tab change; a new one is begun for each change.
     */
    private FragmentTransaction transaction;
    private FilterCarFragment filter;
    /**
     * Both stay null until their tab is first chosen or the child manager restores them.
     */
    private SignCarFragment sign;
    private LinearLayout ll_main;
    private View main_view_line;

    public ChoosecarFragment() {
    }


    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static ChoosecarFragment newInstance() {
        Bundle args = new Bundle();
        ChoosecarFragment fragment = new ChoosecarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_checkcars;
    }

    @Override
    protected void init() {
        main_view_line = v(R.id.main_view_line);
        radioGroup = (RadioGroup) v(R.id.car_rgroup);
        rl_container = (FrameLayout) v(R.id.my_contain);
        ll_main = (LinearLayout) v(R.id.ll_main);
        fm = getChildFragmentManager();
        // After a recreation the child manager has restored both tab fragments; they are found by
        // tag so they are reused, not added again.
        sign = (SignCarFragment) fm.findFragmentByTag("sign");
        // The tag "cafe" belongs to FilterCarFragment and must match the tag used when it is
        // added.
        filter = (FilterCarFragment) fm.findFragmentByTag("cafe");
        //给RadioGroup设置监听器
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                // Hiding is committed in separate transactions before the show or add transaction
                // below is committed.
                HideAllFragment();
                transaction = fm.beginTransaction();
                switch (id) {
                    case R.id.car_rgroup_pingpai:
                        if(sign == null){
                            sign = new SignCarFragment();
                            // Adding with a tag lets the lookup in init find this instance after
                            // recreation.
                            transaction.add(R.id.my_contain, sign, "sign");
                        }else {
                            transaction.show(sign);
                        }
                        break;
                    case R.id.car_rgroup_tiaojian:
                        if(filter == null){
                            filter = new FilterCarFragment();
                            transaction.add(R.id.my_contain, filter, "cafe");
                        }else {
                            transaction.show(filter);
                        }
                        break;
                    // Any other id commits an empty transaction, which leaves both children
                    // hidden.
                    default:
                        break;
                }
                transaction.commit();
            }
        });
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true); //默认选中第一个选项
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Colors are chosen on every resume, so a night-mode change takes effect on return.
        if (IsNightFont.GetIsNight()) {
            ll_main.setBackgroundColor(getResources().getColor(R.color.black_dark));
            main_view_line.setBackgroundColor(getResources().getColor(R.color.black_dark));
        } else {
            main_view_line.setBackgroundColor(getResources().getColor(R.color.main_view_line));
            ll_main.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 隐藏两个子fragment布局
     */
    private void HideAllFragment() {
        // Only fragments that exist and are not hidden yet are hidden. Null means that tab was
        // never opened.
        if (filter != null && !filter.isHidden()) {
            fm.beginTransaction().hide(filter).commit();
        }
        if (sign != null && !sign.isHidden()) {
            fm.beginTransaction().hide(sign).commit();
        }
    }
}
