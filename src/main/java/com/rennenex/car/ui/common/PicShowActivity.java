/*
 * Shows a swipeable full-screen gallery of pictures passed in as JSON, with share, close and
 * save-to-gallery actions. init parses the "picdata" extra into a PicBigModel, hands its list to
 * MyPagerShowPicAdapter and keeps currentindex, a one-based position, in step with the pager and
 * the title. Saving reads the current picture's URL from list and takes the bitmap from
 * mMemoryCache, or decodes it on a background thread into mBitmap. It then posts to
 * connectHanlder, which writes the bitmap to the gallery on the main thread. The save sheet is
 * built lazily by ShowPop and discarded by closepppic, so each opening after a close builds a new
 * one.
 */
package com.rennenex.car.ui.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenex.car.R;
import com.rennenex.car.adaper.MyPagerShowPicAdapter;
import com.rennenex.car.base.BaseActivity;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.PicBigModel;
import com.rennenex.car.model.PicBigShowModel;
import com.rennenex.car.model.ShareModel;
import com.rennenex.car.view.ViewPagerFixed;
import com.rendavel.projectutils.imageutils.ImageUtils;
import com.rendavel.projectutils.logutils.LogUtils;
import com.rendavel.projectutils.toastutils.ToastUtils;

import java.util.List;

public class PicShowActivity extends BaseActivity {
    public static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/";

    private List<PicBigShowModel> list;
    private MyPagerShowPicAdapter adapter;
    private ViewPagerFixed viewPager;
    /**
     * One-based index of the shown picture, equal to the pager's zero-based position plus one, so
     * every list lookup uses currentindex-1.
     */
    private int currentindex = 0;

    private RelativeLayout rl_main;
    private LinearLayout ll_container;

    private ShareModel.Data sharedata;
    /**
     * Bitmap to save, set either from the cache on the main thread or by connectNet on its worker
     * thread, then read by connectHanlder.
     */
    private Bitmap mBitmap;
    private String Filename;

    /**
     * Keyed by picture URL, with its size budget counted in kilobytes (see sizeOf in init).
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /** The save sheet (保存图片), apart from BaseActivity's share sheet. */
    private PopupWindow popupWindow;

    private String Json = "";
    @Override
    protected void initSaveInstance(Bundle savedInstanceState) {

    }

    /**
     * Measures v with the WRAP_CONTENT constants as its measure specs and returns the measured
     * height, which init passes to the adapter.
     */
    public int getViewHeight(RelativeLayout v){
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return v.getMeasuredHeight();
    }
    @Override
    protected void init() {
        setBackEnable(false);
        // The budget is an eighth of the heap limit in KB. For example, a 256 MB limit gives
        // 262144 KB and a 32768 KB cache, which holds four 1080x1920 ARGB_8888 bitmaps of 8100 KB
        // each.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        LogUtils.d("内存" + maxMemory);
        int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // 重写此方法来衡量每张图片的大小，默认返回图片数量。
                return bitmap.getByteCount() / 1024;
            }
        };
        ShareModel shareModel = new ShareModel();
        sharedata = shareModel.new Data();
        Json = getIntent().getStringExtra("picdata");
        // With no extra, or a null model below, init returns after the toast and leaves the views,
        // list and pager unset.
        if(TextUtils.isEmpty(Json)){
            ToastUtils.showToast(mContext,"获取数据异常");
            return;
        }
        PicBigModel model = BaseApplication.gson.fromJson(Json,PicBigModel.class);
        if(model == null){
            ToastUtils.showToast(mContext,"服务器返回数据异常");
            return;
        }

        rl_main = (RelativeLayout) v(R.id.rl_main);
        list = model.getData();
        // current_index is treated as one-based. For example, 3 with five pictures shows the title
        // "3/5" and selects pager page 2.
        currentindex = model.getCurrent_index();
        SetTitle(currentindex + "/" + model.getData().size());
        viewPager = (ViewPagerFixed) v(R.id.my_viewpage);
        ll_container = (LinearLayout) v(R.id.container);
        adapter = new MyPagerShowPicAdapter(this, list, getViewHeight(rl_main));
        viewPager.setAdapter(adapter);

        viewPager.setCurrentItem(currentindex - 1);
        viewPager.setOnSingleTapListener(new ViewPagerFixed.OnSingleTapListener() {
            @Override
            public void doFinish() {
                finishPic();
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int arg0) {
                // Converts the zero-based page back to one-based so that the title and the list
                // lookups stay in step.
                currentindex = arg0 + 1;
                SetTitle(currentindex + "/" + list.size());
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Closes with a slide-up exit animation; the tap listener, the close button and the back key
     * all use it.
     */
    private void finishPic() {
        finish();
        overridePendingTransition(R.anim.slide_no,
                R.anim.slide_up_out);

    }

    /**
     * Stores only when the key is absent, so an existing entry is never replaced. The lookup also
     * marks that entry as most recently used.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_pic_show;
    }

    /**
     * Share fills sharedata with only the current picture URL, leaves title, intro and url empty,
     * and passes it to BaseActivity's share sheet.
     */
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.img_share:
                sharedata.setIntro("");
                sharedata.setPic(list.get(currentindex-1).getPic());
                sharedata.setTitle("");
                sharedata.setUrl("");
                getPopupWindow(null,null,sharedata);
                break;

            case R.id.img_close:
                finishPic();
                break;
            case R.id.img_down:
                DownLoadImg();
                break;
            default:
                break;

        }
    }

    /**
     * A cache hit posts to the handler at once. Otherwise connectNet loads the picture off the
     * main thread, because network reads are not allowed there.
     */
    private void DownLoadImg() {
        mBitmap = null;
        Filename = System.currentTimeMillis() + "";
        if (mMemoryCache.get(list.get(currentindex-1).getPic()) != null) {
            mBitmap = mMemoryCache.get(list.get(currentindex-1).getPic());
            connectHanlder.sendEmptyMessage(0);
        } else {
            new Thread(connectNet).start();
        }
    }


    private Runnable connectNet = new Runnable() {
        public void run() {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // inSampleSize 4 decodes at a quarter of the width and height. For example, a
                // 4000x3000 image becomes 1000x750, one sixteenth of the pixels.
                options.inSampleSize = 4;
                mBitmap = BitmapFactory.decodeStream(ImageUtils.getImageStream(list.get(
                        currentindex - 1).getPic()), null, options);
                // Posting hands the result to connectHanlder so that the gallery write and the
                // toast run on the main thread.
                connectHanlder.sendEmptyMessage(0);
                Log.d(TAG, "set image ...");
            } catch (Exception e) {
                // Toasts must be shown from the UI thread
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(PicShowActivity.this, "无法链接网络！", Toast.LENGTH_SHORT).show();
                    }
                });
                e.printStackTrace();
            }
        }
    };

    /**
     * Created during construction on the main thread, so its messages are handled there; the
     * message's what value is not checked.
     */
    private Handler connectHanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Log.d(TAG, "display image");
            if (mBitmap != null) {
                ImageUtils.saveImageToGallery(mContext, mBitmap);
            }
            ToastUtils.showToast(mContext, "图片已保存");

        }

    ;
    };

    public void ShowDown() {
        ShowPop();
    }

    /**
     * Builds the sheet on first use, or after closepppic has cleared it, then shows it at the
     * bottom over ll_container.
     */
    private void ShowPop() {
        if (popupWindow == null) {
            initpppic();
        }
        popupWindow.showAtLocation(ll_container, Gravity.BOTTOM, 0, 0);
    }


    protected void initpppic() {
        View popupWindow_view = getLayoutInflater()
                .inflate(R.layout.popwindow_pic_show, null, false);

        // The last argument makes the sheet focusable, and it fills the window, so touches and the
        // back key go to it while it shows.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);

        // 初始化各个格子
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closepppic();
            }
        });
        LinearLayout top_close = (LinearLayout) popupWindow_view.findViewById(R.id.top_close);
        top_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                closepppic();
            }
        });
        // 图片格子
        TextView save = (TextView) popupWindow_view.findViewById(R.id.pic_save);
        // Saving uses currentindex at tap time, so the picture shown behind the sheet is the one
        // saved.
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DownLoadImg();
                closepppic();
            }
        });

        // 必须设置才能获得焦点
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Outside touches do not dismiss the sheet; its cancel, top-area and save handlers close
        // it.
        popupWindow.setOutsideTouchable(false);
        // Restores full window opacity whenever the sheet goes away.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
    }


    /**
     * Nulls the reference after dismissing so that ShowPop builds a new sheet next time. It does
     * nothing when no sheet is showing.
     */
    private void closepppic() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            getWindow().setAttributes(lp);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide animation rather than the default transition.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPic();
        }
        return false;
    }

}
