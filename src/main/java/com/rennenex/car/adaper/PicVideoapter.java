/*
 * Supplies the pages of a ViewPager carousel from a list of Focus items, one inflated page per
 * entry. instantiateItem builds a page, loads its image, and shows or hides the caption bar and ad
 * label based on the item's type and the ishot flag. It also tints the caption for day or night
 * and attaches a tap handler that opens a screen chosen by that same type. The page view is both
 * added to the container and returned as the page key, which isViewFromObject and destroyItem
 * depend on. getRoundCornerImage is a standalone bitmap helper that reads no adapter state.
 */
package com.rennenex.car.adaper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.rennenex.car.R;
import com.rennenex.car.base.BaseApplication;
import com.rennenex.car.model.Focus;
import com.rennenex.car.ui.common.ArticledDetailActivity;
import com.rennenex.car.ui.common.WebLiveShowActivity;
import com.rennenex.car.ui.common.WebVideoActivity;
import com.rennenex.car.ui.home.util.IsNightFont;
import com.rennenex.car.view.RatioImageView;

import java.util.List;

public class PicVideoapter extends PagerAdapter {
    /**
     * The caller's list is stored as is; getCount reads its size and each tap reads it again, so
     * it must not be null.
     */
    private List<Focus> datas;
    private int mSize;
    private Activity mActivity;
    private float mImageCorner = -1;
    private int[] ResIds = {R.mipmap.loading_img, R.mipmap.loading_img, R.mipmap.loading_img, R.mipmap.loading_img, R.mipmap.loading_img};
    private boolean ishot;

    public PicVideoapter(Activity activity, List<Focus> datas, boolean ishot) {
        this.mActivity = activity;
        this.datas = datas;
        this.ishot = ishot;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // its key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup view, int position, Object object) {
        // The key is the page view, so removing it undoes the addView from instantiateItem.
        view.removeView((View) object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(mActivity.getApplicationContext()).inflate(R.layout.focus_video, container, false);
        final RatioImageView imageView = (RatioImageView) view.findViewById(R.id.image);
        final TextView textView = (TextView) view.findViewById(R.id.video_title);
        final TextView ad = (TextView) view.findViewById(R.id.ad);
        final LinearLayout  ll_focus_buttom= (LinearLayout) view.findViewById(R.id.ll_focus_buttom);

        // The view first gets the address as a URI, then Glide loads the same address into it,
        // showing the placeholder meanwhile and caching on disk with DiskCacheStrategy.ALL.
        imageView.setImageURI(Uri.parse(datas.get(position).getImg()));
        Glide.with(BaseApplication.mContext).load(datas.get(position).getImg()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.mipmap.netshowlistpage_null_img).into(imageView);

        // A null or empty type hides the caption bar; any non-empty type shows the caption text
        // and the play icon.
        if (!TextUtils.isEmpty(datas.get(position).getType())) {
            ll_focus_buttom.setVisibility(View.VISIBLE);

            textView.setText(datas.get(position).getAlt());
            view.findViewById(R.id.video_play).setVisibility(View.VISIBLE);
            // The ad label is hidden only when the type is exactly "vedio" and ishot is false;
            // type "vedio" with ishot true, or type "ad" with ishot false, both show it.
            if ( datas.get(position).getType().equals("vedio")&&!ishot)
            {
                ad.setVisibility(View.GONE);
            }
            else {
                ad.setVisibility(View.VISIBLE);
            }
        } else {
            ll_focus_buttom.setVisibility(View.GONE);
        }

        // Alpha runs from 0 to 255, so 100 leaves the bar background at about 39 percent opacity.
        ll_focus_buttom.getBackground().setAlpha(100);



        //判断白天黑夜切换字体颜色
        if (IsNightFont.GetIsNight()){

            textView.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.tv_black_title_night));

        }else{
            textView.setTextColor(BaseApplication.mContext.getResources().getColor(R.color.white));

        }

        // The whole page is clickable, but with an empty or null type the handler does nothing.
        // The item is looked up by position at tap time, so it follows whatever the list holds
        // then.
        view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!TextUtils.isEmpty(datas.get(position).getType())) {
                                            // "vedio" opens the web video screen with a fixed
                                            // title string and no type extra. The other web
                                            // branches pass the item's alt as the title, plus its
                                            // type.
                                            if (datas.get(position).getType().equals("vedio")) {

                                                mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", "视频详情").putExtra("url", datas.get(position).getUrl()).putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                            } else if (datas.get(position).getType().equals("special")||datas.get(position).getType().equals("ad")) {
                                                mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", datas.get(position).getAlt()).putExtra("url", datas.get(position).getUrl()).putExtra("type",datas.get(position).getType())

                                                        .putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                            } else if (datas.get(position).getType().equals("yizhibo")) {
                                                mActivity.startActivity(new Intent(mActivity, WebLiveShowActivity.class).putExtra("title", datas.get(position).getAlt()).putExtra("url", datas.get(position).getUrl()).putExtra("type",datas.get(position).getType())

                                                        .putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                            }else if (datas.get(position).getType().equals("youku")){

                                                mActivity.startActivity(new Intent(mActivity, WebVideoActivity.class).putExtra("title", datas.get(position).getAlt()).putExtra("url", datas.get(position).getUrl()).putExtra("type",datas.get(position).getType())

                                                        .putExtra("canshare", true).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                            }
                                            else {
                                                // Any other non-empty type opens the article screen,
                                                // which gets neither a type nor the canshare extra.
                                                mActivity.startActivity(new Intent(mActivity, ArticledDetailActivity.class).putExtra("title", datas.get(position).getAlt()).putExtra("url", datas.get(position).getUrl()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
                                            }
                                        }
                                    }
                                }

        );

        // The view must be attached here before it is returned as the key that the pager later
        // hands to isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    public void addItem() {
        ++mSize;
        notifyDataSetChanged();
    }

    public void removeItem() {
        --mSize;
        // Clamps at zero, so removing from 0 gives -1 and is pulled back to 0.
        mSize = mSize < 0 ? 0 : mSize;
        notifyDataSetChanged();
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the input, with its corners of radius roundPixels
     * made transparent; the input bitmap itself is only read.
     */
    public Bitmap getRoundCornerImage(Bitmap bitmap, int roundPixels) {
        Bitmap roundConcerImage = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, roundPixels, roundPixels, paint);

        // SRC_IN keeps source pixels only where the rounded rectangle already put alpha, so the
        // bitmap drawn next appears inside it and the corners stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        return roundConcerImage;
    }

}
