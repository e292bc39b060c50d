/*
 * Three panels share one area, and showPanel keeps one of them visible: history and hot words for
 * an empty box, matches while typing, and search results. Typing restarts a 300 ms delay before
 * getSearchTip runs. Each match request takes the next tipSerial, and its reply is dropped unless
 * that serial is still current; doSearch and emptying the box both advance it. setKeyWordText
 * fills the box with isSetText raised, so filling it in code starts no match request. Every search
 * goes through doSearch, which saves the keyword, shows the results panel and hands the keyword to
 * the tab fragments.
 */
package com.rennenex.car.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenex.car.R;
import com.rennenex.car.adaper.HomeSearchAdapter;
import com.rennenex.car.adaper.HomeTopSearchAdapter;
import com.rennenex.car.adaper.SearchtophotgvAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.constant.Constants;
import com.rennenex.car.httputil.HttpRequestListener;
import com.rennenex.car.httputil.HttpUtils;
import com.rennenex.car.model.Bseries;
import com.rennenex.car.model.SearchHostModel;
import com.rennenex.car.model.SearchStoryModel;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.InqueryCarActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.util.SearchHostUtil;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Search, opened from HomeFragment's search button. With an empty box it shows the hot words
 * (GET_HOME_SEARCH with no keyword, tagHotArr, SearchtophotgvAdapter) and the search history
 * (SearchHostUtil). While the user types it shows the matching car series (first three, then all,
 * HomeTopSearchAdapter) and articles (HomeSearchAdapter). A search (button, keyboard, a hot word
 * or a history entry) saves the keyword in the history and shows the results in three tabs:
 * 资讯 (SearchInfoFragment), 视频 (SearchVideoFragment), 车系 (SearchBseriesFragment).
 */
public class HomeSearchActivity extends BaseActivity implements View.OnClickListener {
    /** Sent by SearchtophotgvAdapter with the tapped hot word in obj. */
    public static final int MSG_HOT_WORD = 111;
    /**
     * Upper bound on the stored history, enforced by saveHost.
     */
    private static final int MAX_HOST = 10;

    private EditText et_search;
    private ImageView iv_search_clear;
    private RelativeLayout rl_top;
    private LinearLayout ll_search_host, ll_search_tip, ll_search_result;
    private TextView tv_search_hot;
    private GridView gv_search_hot;
    private ListView lv_search_host;
    private TextView tv_no_host;
    private ListView lv_search_bseries, lv_search_story;
    private TextView tv_search_more_bseries;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    private HomeTopSearchAdapter bseriesAdapter;
    private HomeSearchAdapter storyAdapter;
    /**
     * Backing list of hostAdapter; showHost refills this same list rather than replacing it,
     * because the adapter holds this reference.
     */
    private List<String> hostList = new ArrayList<String>();
    private ArrayAdapter<String> hostAdapter;
    /**
     * Null until the first search, then the three result fragments in tab order, which showResult
     * casts by index.
     */
    private List<Fragment> fragments;
    /** True while the box is filled by code, so the text watcher leaves the panels alone. */
    private boolean isSetText;
    /** Numbers the match requests; a search also moves it on, so older replies are dropped. */
    private int tipSerial;

    /**
     * Created with the looper of the thread that builds the activity, so the hot-word message and
     * the delayed tip runnable both run on the UI thread.
     */
    public Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_HOT_WORD && msg.obj != null) {
                // The word is put in the box without starting a match request and is then
                // searched.
                setKeyWordText(msg.obj.toString());
                doSearch(msg.obj.toString());
            }
        }
    };

    private final Runnable tipRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the box when the delay ends rather than when it started, so the latest text is
            // sent.
            getSearchTip(et_search.getText().toString().trim());
        }
    };

    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home_search;
    }

    @Override
    protected void init() {
        rl_top = v(R.id.top);
        et_search = v(R.id.et_search);
        iv_search_clear = v(R.id.iv_search_clear);
        ll_search_host = v(R.id.ll_search_host);
        ll_search_tip = v(R.id.ll_search_tip);
        ll_search_result = v(R.id.ll_search_result);
        tv_search_hot = v(R.id.tv_search_hot);
        gv_search_hot = v(R.id.gv_search_hot);
        lv_search_host = v(R.id.lv_search_host);
        tv_no_host = v(R.id.tv_no_host);
        lv_search_bseries = v(R.id.lv_search_bseries);
        lv_search_story = v(R.id.lv_search_story);
        tv_search_more_bseries = v(R.id.tv_search_more_bseries);
        tabs = v(R.id.tabs);
        pager = v(R.id.pager);

        ((View) v(R.id.btn_back)).setOnClickListener(this);
        ((View) v(R.id.tv_search)).setOnClickListener(this);
        ((View) v(R.id.tv_clear_host)).setOnClickListener(this);
        iv_search_clear.setOnClickListener(this);
        tv_search_more_bseries.setOnClickListener(this);

        // History
        hostAdapter = new ArrayAdapter<String>(mContext, R.layout.item_search_host, R.id.tv_search_host_item, hostList);
        lv_search_host.setAdapter(hostAdapter);
        lv_search_host.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // hostList mirrors the adapter's rows, so the position indexes it directly.
                String keyword = hostList.get(position);
                setKeyWordText(keyword);
                doSearch(keyword);
            }
        });
        showHost();

        // Matches while typing
        bseriesAdapter = new HomeTopSearchAdapter(mContext, new ArrayList<Bseries>());
        lv_search_bseries.setAdapter(bseriesAdapter);
        lv_search_bseries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bseries bseries = (Bseries) bseriesAdapter.getItem(position);
                startActivity(new Intent(mContext, InqueryCarActivity.class)
                        .putExtra("title", bseries.getShowname().trim())
                        .putExtra("url", bseries.getUrl()));
            }
        });
        storyAdapter = new HomeSearchAdapter(mContext);
        lv_search_story.setAdapter(storyAdapter);
        lv_search_story.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchStoryModel.Story story = (SearchStoryModel.Story) storyAdapter.getItem(position);
                startActivity(new Intent(mContext, ArticledDetailActivity.class)
                        .putExtra("title", story.getTitle())
                        .putExtra("url", story.getUrl()));
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button follows the text even when code fills it, and only the panel
                // logic below is skipped.
                iv_search_clear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (isSetText) {
                    return;
                }
                // Any pending match request is cancelled first, so at most one is waiting.
                mhandler.removeCallbacks(tipRunnable);
                if (TextUtils.isEmpty(s.toString().trim())) {
                    // Advancing the serial means a reply to an earlier request can no longer
                    // replace the history panel with matches.
                    tipSerial++;
                    showPanel(ll_search_host);
                    showHost();
                } else {
                    // Asked once the user pauses typing, not on every key.
                    mhandler.postDelayed(tipRunnable, 300);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and an enter key, and only enter's
                // key-down counts, so one press searches once.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // doSearch trims the text and rejects empty text itself.
                    doSearch(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        setTabsValue();
        getHotWords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recoloured on every resume so the top bar and tabs follow the current night setting.
        if (IsNightFont.GetIsNight()) {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red_night));
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red_night));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red_night));
        } else {
            rl_top.setBackgroundColor(getResources().getColor(R.color.main_red));
            tabs.setIndicatorColor(getResources().getColor(R.color.main_red));
            tabs.setSelectedTextColor(getResources().getColor(R.color.main_red));
        }
    }

    private void setTabsValue() {
        tabs.setShouldExpand(true);
        tabs.setDividerColor(getResources().getColor(android.R.color.transparent));
        tabs.setUnderlineHeight(1);
        tabs.setUnderlineColor(getResources().getColor(R.color.listview_diver));
        tabs.setIndicatorHeight(4);
        tabs.setTextSize(15);
        tabs.setTextColor(getResources().getColor(R.color.tv_black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_search:
                doSearch(et_search.getText().toString());
                break;
            case R.id.iv_search_clear:
                // Emptying the box triggers afterTextChanged, which brings back the history panel.
                et_search.setText("");
                break;
            case R.id.tv_clear_host://清除历史
                // Storing an empty list clears the history, and showHost then shows the
                // empty-history text.
                SearchHostUtil.updateList(new ArrayList<String>());
                showHost();
                break;
            case R.id.tv_search_more_bseries://全部车系
                // Switches the series list from three rows to all rows, and the link is hidden
                // because nothing more is left to show.
                bseriesAdapter.SetIsThree(false);
                tv_search_more_bseries.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void showPanel(View panel) {
        // Afterwards exactly one of the three panels is visible, and a view that is none of them
        // hides all three.
        ll_search_host.setVisibility(panel == ll_search_host ? View.VISIBLE : View.GONE);
        ll_search_tip.setVisibility(panel == ll_search_tip ? View.VISIBLE : View.GONE);
        ll_search_result.setVisibility(panel == ll_search_result ? View.VISIBLE : View.GONE);
    }

    private void setKeyWordText(String keyword) {
        // The flag is raised only around setText, because the watcher runs inside that call.
        isSetText = true;
        et_search.setText(keyword);
        et_search.setSelection(et_search.getText().length());
        isSetText = false;
    }

    /**
     * An empty keyword only prompts. Otherwise the keyword goes to the front of the history and to
     * the three result tabs.
     */
    private void doSearch(String keyword) {
        // Null counts as empty, and surrounding spaces are removed, so " suv " is stored and
        // searched as "suv".
        keyword = keyword == null ? "" : keyword.trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtils.showToast(mContext, "请输入搜索内容");
            return;
        }
        // Cancelling the pending request and advancing the serial means neither a queued request
        // nor a reply in flight can switch from results back to matches.
        mhandler.removeCallbacks(tipRunnable);
        tipSerial++;
        hideKeyboard();
        // Saved before the results show, so the history is already current if the user then clears
        // the box.
        saveHost(keyword);
        showPanel(ll_search_result);
        showResult(keyword);
    }

    /**
     * The first search creates the tabs' fragments with the keyword; later searches hand the
     * keyword to them. A fragment whose view is not made yet cannot take it, so then the tabs are
     * made again.
     */
    private void showResult(String keyword) {
        if (fragments != null && fragments.get(0).getView() != null && fragments.get(1).getView() != null
                && fragments.get(2).getView() != null) {
            ((SearchInfoFragment) fragments.get(0)).setKeyWord(keyword);
            ((SearchVideoFragment) fragments.get(1)).setKeyWord(keyword);
            ((SearchBseriesFragment) fragments.get(2)).setKeyWord(keyword);
            return;
        }
        // The current tab is kept across a rebuild, so a search made on the video tab stays on it.
        int current = pager.getCurrentItem();
        fragments = new ArrayList<Fragment>();
        // The first argument names the result type each fragment requests; "vedio" is the same
        // spelling the share request in WebVideoActivity uses.
        fragments.add(SearchInfoFragment.newFragment("story", keyword));
        fragments.add(SearchVideoFragment.newFragment("vedio", keyword));
        fragments.add(SearchBseriesFragment.newFragment("bseries", keyword));
        ArrayList<String> titles = new ArrayList<String>();
        titles.add("资讯");
        titles.add("视频");
        titles.add("车系");
        // All three stay alive, so a later search reaches each of them.
        pager.setOffscreenPageLimit(2);
        // A new adapter is made on each rebuild, and it takes fragments from the list by position.
        pager.setAdapter(new SearchPagerAdapter(getSupportFragmentManager(), titles, fragments));
        tabs.setViewPager(pager);
        pager.setCurrentItem(current);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }
    }

    /**
     * Newest first, no repeats, at most MAX_HOST keywords.
     */
    private void saveHost(String keyword) {
        // Copied so the list held by the stored model is not changed in place before it is handed
        // to updateList.
        List<String> list = new ArrayList<String>(loadHost());
        // Example: history [a, b, c] with keyword b gives [b, a, c]. With ten entries and a new
        // keyword, the oldest, which is last, is dropped.
        list.remove(keyword);
        list.add(0, keyword);
        while (list.size() > MAX_HOST) {
            list.remove(list.size() - 1);
        }
        // The new list goes to SearchHostUtil and showHost reads it back through loadHost, so the
        // screen shows what was stored.
        SearchHostUtil.updateList(list);
        showHost();
    }

    private List<String> loadHost() {
        SearchHostModel model = SearchHostUtil.getSearchHostModel();
        // A missing model or list gives an empty list rather than null, so callers can copy and
        // iterate it.
        if (model == null || model.getHostList() == null) {
            return new ArrayList<String>();
        }
        return model.getHostList();
    }

    private void showHost() {
        hostList.clear();
        hostList.addAll(loadHost());
        hostAdapter.notifyDataSetChanged();
        // The empty-history text is shown only when there is nothing to list.
        tv_no_host.setVisibility(hostList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The search reply without a keyword carries the hot words (tagHotArr).
     */
    private void getHotWords() {
        // Hot words are shown only for code 200 and a non-empty tagHotArr; otherwise tv_search_hot
        // is left as it is.
        HttpUtils.executeGet(mContext, Constants.GET_HOME_SEARCH + "&keyword=&storyPage=1&type=story", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                SearchStoryModel model = HttpUtils.GetSearchStoryModel(result);
                if (model != null && model.getCode() == 200 && model.getData() != null
                        && model.getData().getTagHotArr() != null && model.getData().getTagHotArr().size() > 0) {
                    tv_search_hot.setVisibility(View.VISIBLE);
                    // The adapter gets mhandler, so a tapped word comes back here as MSG_HOT_WORD.
                    gv_search_hot.setAdapter(new SearchtophotgvAdapter(model.getData().getTagHotArr(), mContext, mhandler));
                }
            }

            @Override
            public void onFailure(int errCode, String reason) {
                // A failure is only logged, and the hot-word area stays as it was.
                LogUtils.d("onFailure" + reason);
            }
        });
    }

    /**
     * Car series and articles matching what is typed. Only the reply to the latest request counts,
     * and none after a search.
     */
    private void getSearchTip(final String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // The serial is taken before the request, so a later call or a search makes this reply
        // stale. Example: typing "a" then "ab" sends serials 5 and 6, and a late reply to 5 is
        // ignored.
        final int serial = ++tipSerial;
        String word;
        try {
            // The keyword goes into the query string, so it is URL-encoded. UTF-8 is a charset
            // every Java platform must support, so the fallback to the raw text is not expected to
            // run.
            word = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            word = keyword;
        }
        HttpUtils.executeGet(mContext, Constants.GET_HOME_SEARCH + "&keyword=" + word + "&storyPage=1&type=story", null, new HttpRequestListener() {
            @Override
            public void onSuccess(String result) {
                LogUtils.d("onSuccess" + result);
                // Checked before parsing, so a stale reply does no work and changes nothing on
                // screen.
                if (serial != tipSerial) {
                    return;
                }
                SearchStoryModel model = HttpUtils.GetSearchStoryModel(result);
                // A reply that fails to parse, has another code or has no data leaves the current
                // panel as it is.
                if (model == null || model.getCode() != 200 || model.getData() == null) {
                    return;
                }
                // A missing list is replaced by an empty one so the adapter and the size checks
                // always get a list.
                List<Bseries> bseries = model.getData().getBseries();
                if (bseries == null) {
                    bseries = new ArrayList<Bseries>();
                }
                bseriesAdapter.updateListView(bseries);
                // HomeTopSearchAdapter shows exactly three rows in that mode, so only longer lists
                // use it.
                bseriesAdapter.SetIsThree(bseries.size() > 3);
                tv_search_more_bseries.setVisibility(bseries.size() > 3 ? View.VISIBLE : View.GONE);
                List<SearchStoryModel.Story> storys = model.getData().getStory();
                storyAdapter.setDatas(storys == null ? new ArrayList<SearchStoryModel.Story>() : storys);
                // The match panel is shown only after both lists are filled, so it appears with
                // this reply's rows.
                showPanel(ll_search_tip);
            }

            @Override
            public void onFailure(int errCode, String reason) {
                LogUtils.d("onFailure" + reason);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tip runnable and any queued hot-word message, so neither runs after the
        // activity is destroyed.
        mhandler.removeCallbacksAndMessages(null);
    }

    /**
     * The three result tabs.
     */
    private static class SearchPagerAdapter extends FragmentStatePagerAdapter {
        private final List<String> titles;
        private final List<Fragment> fragments;

        SearchPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Three here, matching the three titles that showResult builds.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
