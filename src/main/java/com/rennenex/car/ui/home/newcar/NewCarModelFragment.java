/*
 * Shows new car models grouped by month. A pinned-header date list of years and months sits beside
 * a list of the cars for the selected month. The whole date tree comes from a single GET the first
 * time a refresh runs, and is kept in model. After that, pull-down steps the selection one month
 * back and load-more steps it one month forward without any network call. Selection is held in
 * MySectio and MyPosition and applied by GetMyNewCar, which every tap and step goes through.
 */
package com.rennenex.car.ui.home.newcar;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeNewCarModelAdapter;
import com.rennenex.car.adaper.NewCarDateAdapter;
import com.rennenex.car.base.BaseFragment;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.NewcarModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.BGAMeiTuanRefreshViewHolder;
import com.rennenex.car.view.BGARefreshLayout;
import com.rennenex.car.view.PinnedHeaderListView;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewCarModelFragment extends BaseFragment implements AdapterView.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private HomeNewCarModelAdapter mAdapter;
    private ListView mDataLv;
    private List<NewcarModel.Newcar> Datas;
    private BGARefreshLayout mRefreshLayout;
    private int page = 1;
    private PinnedHeaderListView mydate_listview;

    /**
     * The whole parsed response. It stays null until a 200 response with data arrives, and while
     * it is null a pull-down fetches again instead of stepping months.
     */
    private NewcarModel model;
    private boolean is_load = false;

    private String mCurrentMonths = "";
    private String mCurrentYears = "";
    /**
     * The date tree from the response, handed to the date list adapter.
     */
    private NewcarModel.Data mydates;
    private NewCarDateAdapter dateAdapter;


    /**
     * The bundle becomes the fragment arguments, and init reads "title" from them, so callers must
     * pass a non-null bundle.
     */
    public static NewCarModelFragment getInstance(
            Bundle bundle) {
        NewCarModelFragment fragment = new NewCarModelFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        mydate_listview = v(R.id.my_date_listview);
        // Tapping a month row shows that month's cars; taps on year headers are ignored.
        mydate_listview.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                GetMyNewCar(section, position);
            }

            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }
        });
        mRefreshLayout = v(R.id.refreshLayout);
        mDataLv = v(R.id.listview);
        mRefreshLayout.setDelegate(this);
        mDataLv.setOnItemClickListener(this);

        Datas = new ArrayList<NewcarModel.Newcar>();

        // Starts empty and is filled when the first response is shown.
        mAdapter = new HomeNewCarModelAdapter(mContext);

        processLogic();
        if (getArguments().getString("title") != null && getArguments().getString("title").equals("新车车型")) {
        }
        // The first refresh reaches the delegate with model still null, so it triggers the one
        // fetch.
        mRefreshLayout.beginRefreshing();
    }

    protected void processLogic() {
        BGAMeiTuanRefreshViewHolder meiTuanRefreshViewHolder = new BGAMeiTuanRefreshViewHolder(mApplicationContext, true);
        meiTuanRefreshViewHolder.setPullDownImageResource(R.mipmap.loading_init);
        meiTuanRefreshViewHolder.setChangeToReleaseRefreshAnimResId(R.drawable.bga_refresh_mt_refresh);
        meiTuanRefreshViewHolder.setRefreshingAnimResId(R.drawable.bga_refresh_mt_refresh);
        mRefreshLayout.setRefreshViewHolder(meiTuanRefreshViewHolder);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_newcar_model;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picks divider colors for night or day mode on every resume, so a mode change shows when
        // the user returns; both lists use 1 px dividers.
        if (IsNightFont.GetIsNight()) {
            mydate_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.black_little_diver)));
            mydate_listview.setDividerHeight(1);
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver_night)));
            mDataLv.setDividerHeight(1);
        } else {
            mydate_listview.setDivider(new ColorDrawable(getResources().getColor(R.color.white)));
            mydate_listview.setDividerHeight(1);
            mDataLv.setDivider(new ColorDrawable(getResources().getColor(R.color.listview_diver)));
            mDataLv.setDividerHeight(1);
        }

        // The date adapter is null until the first response has been shown; both adapters are
        // notified so their rows redraw.
        if (dateAdapter != null) {
            dateAdapter.notifyDataSetChanged();
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewcarModel.Newcar data = (NewcarModel.Newcar) mAdapter.getItem(position);
        Intent in = new Intent(mContext, ArticledDetailActivity.class);
        // The article opens in a new task and is kept out of the recent-apps list.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        in.putExtra("title", data.getTitle());
        in.putExtra("url", data.getStoryUrl());
        startActivity(in);
    }

    /**
     * The selected year section and the month index within it. They start at (0, 0), the month
     * that the first load shows.
     */
    int MySectio = 0;
    int MyPosition = 0;

    /**
     * Expects model to be loaded and the indices to be in range. It swaps in that month's cars,
     * scrolls the car list to the top, marks the month in the date adapter and scrolls the date
     * list toward it.
     */
    private void GetMyNewCar(int section, int position) {

        MyPosition = position;
        MySectio = section;

        mAdapter.setDatas(model.getData().getYear().get(section).getMonths().get(position).getNewcar());
        mDataLv.setSelection(0);
        dateAdapter.SetMySelected(MySectio, MyPosition);

        if (section > 0) {
            mydate_listview.setSelection(model.getData().getYear().get(0).getMonths().size() - 1 + position);
        } else {
            mydate_listview.setSelection(position);
        }

    }

    private boolean isRefresh;

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        isRefresh = true;
        page = 1;
        // Only a refresh with no model fetches. Later refreshes reuse the model and just move the
        // selection.
        if (model == null) {
            GetInfo();
        }

        // Steps one month back, crossing into the previous year when needed. Example: at (1, 0)
        // with 12 months in year 0, the selection becomes (0, 11). At (0, 0) nothing changes,
        // which is also the case on the first load.
        if (MySectio == 0) {
            if (MyPosition > 0) {
                MyPosition--;
                GetMyNewCar(MySectio, MyPosition);
            }
        } else {
            if (MyPosition == 0) {
                MySectio--;
                MyPosition = model.getData().getYear().get(MySectio).getMonths().size() - 1;
            } else {
                MyPosition--;
            }
            GetMyNewCar(MySectio, MyPosition);
        }

        // With a loaded model nothing is pending, so the spinner ends here; when a fetch was
        // started, its callbacks end it instead.
        if (model != null) {
            mRefreshLayout.endRefreshing();
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        isRefresh = false;
        // After 500 ms, steps one month forward. Example: from the last month of section 0 it
        // moves to (1, 0); at the last month of the last section it stays put and only ends
        // loading.
        mhandler.postDelayed(new Runnable() {
            public void run() {
                if (MySectio == model.getData().getYear().size() - 1) {
                    if (MyPosition != model.getData().getYear().get(MySectio).getMonths().size() - 1) {
                        MyPosition = MyPosition + 1;
                        GetMyNewCar(MySectio, MyPosition);
                    }
                } else {
                    if (MyPosition == model.getData().getYear().get(MySectio).getMonths().size() - 1) {
                        MySectio = MySectio + 1;
                        MyPosition = 0;
                    } else {
                        MyPosition = MyPosition + 1;
                    }
                    GetMyNewCar(MySectio, MyPosition);
                }
                mRefreshLayout.endLoadingMore();
            }
        }, 500);

        // Always reports that loading was accepted, even when the selection is already at the end.
        return true;
    }


    private void GetInfo() {
        // One GET returns every year and month at once, so there is no paging here.
        HttpUtils.executeGet(mContext, Constants.GET_CAR_Model, null, new HttpRequestListener() {

            @Override
            public void onSuccess(String result) {

                LogUtils.d("onSuccess" + result);
                model = HttpUtils.GetNewCarModel(result);
                if (model == null) {
                    ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }

                    return;
                }

                if (model.getCode() == 200) {
                    is_load = true;

                    mydates = model.getData();
                    if (mydates == null) {

                        ToastUtils.showToast(mApplicationContext, "服务器返回数据异常");
                        // No model, so the next pull-down fetches again.
                        model = null;
                        if (isRefresh) {
                            mRefreshLayout.endRefreshing();
                        } else {
                            mRefreshLayout.endLoadingMore();
                        }

                        return;
                    }

                    // Shows the first month of the first year, matching the initial (0, 0)
                    // selection.
                    Datas = model.getData().getYear().get(0).getMonths().get(0).getNewcar();
                    mCurrentMonths = model.getData().getYear().get(0).getMonths().get(0).getValue();
                    mCurrentYears = model.getData().getYear().get(0).getValue();


                    if (isRefresh) {
                        // A 0 ms post queues the view updates after this callback; the date
                        // adapter is created only on this refresh path.
                        mhandler.postDelayed(new Runnable() {
                            public void run() {
                                mRefreshLayout.endRefreshing();
                                mAdapter.setDatas(Datas);
                                mDataLv.setAdapter(mAdapter);

                                dateAdapter = new NewCarDateAdapter(mydates, mContext);
                                mydate_listview.setAdapter(dateAdapter);

                            }
                        }, 0);

                    } else {
                        mRefreshLayout.endLoadingMore();
                        mAdapter.addNewDatas(Datas);
                    }

                    mCurrentMonths = model.getData().getYear().get(0).getValue();

                    mCurrentMonths = model.getData().getYear().get(0).getMonths().get(0).getValue();

                } else {
                    if (isRefresh) {
                        mRefreshLayout.endRefreshing();
                    } else {
                        mRefreshLayout.endLoadingMore();
                    }

                    ToastUtils.showToast(mApplicationContext, model.getMessage());
                    // Clearing model makes the next pull-down fetch again instead of stepping
                    // through months.
                    model = null;
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
                ToastUtils.showToast(mApplicationContext, reason);
                // The page counter only matters for this guard here, since it is never raised in
                // this class.
                if (page > 1) {
                    page = page - 1;
                }

                if (isRefresh) {
                    // model is left as it was, null on the first load, so the next pull-down
                    // retries; the refresh spinner ends after 1000 ms.
                    mhandler.postDelayed(new Runnable() {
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


    public Handler mhandler = new Handler() {
    };

}
